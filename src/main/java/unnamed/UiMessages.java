/*
 * Holds the user-interface texts as public constants; the private constructor keeps the class from
 * being instantiated. The tests find dialogs by title and buttons by label through these same
 * constants. For example, salveaza is the label of a save button and persFizicaJuridica is the
 * title of a question, so changing a text changes both the screen and what the tests look for.
 */
package unnamed;

/**
 * Texts shown to the user.
 */
public final class UiMessages {
    public static final String nuPotContinua = "Nu pot continua.";
    public static final String confirmare = "Confirmare";
    public static final String produs = "Produs";
    public static final String cantitate = "Cantitate";
    public static final String pret = "Pret";
    public static final String adauga = "Adauga";
    public static final String salveaza = "Salveaza";
    public static final String renunta = "Renunta";
    public static final String eroare = "Eroare";
    public static final String adaugamPersFizica = "Adaugam persoana fizica? (Nu = persoana juridica)";
    public static final String persFizicaJuridica = "Persoana fizica / juridica";
    public static final String premiiPosibile = "Premii posibile";
    public static final String definitiCelPutinOPromotie = "Definiti cel putin o promotie";
    public static final String comandaGoala = "Comanda goala";
    public static final String valoare = "Valoare";
    public static final String valoareIncorecta = "Valoare incorecta";
    public static final String valoareIncarcaCasa = "Valoare de incarcat in casa";
    public static final String alegetiUnClient = "Alegeti un client";
    public static final String totalTips = "Total tips";
    public static final String completatiCodProdusTips = "Completati codul produsului pentru tips";
    public static final String codProdusTipsIncorect = "Codul produsului pentru tips este incorect";
    public static final String drepturiInsuficienteAdaugare = "Drepturi insuficiente pentru adaugare";
    public static final String drepturiInsuficienteModificare = "Drepturi insuficiente pentru modificare";

    /**
     * Private, so the class only serves its constants.
     */
    private UiMessages() {
    }
}
