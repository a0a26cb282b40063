-- The database of the shop program (PostgreSQL). Safe to run again.

create table if not exists utilizatori (
    id serial primary key,
    nume text not null unique,
    parola text not null,            -- SHA-256 of the password, in hex
    member_ids text                  -- a team: the ids of its members, "1,2"
);
-- The first user: admin, password admin.
insert into utilizatori (nume, parola) values ('admin', '8c6976e5b5410415bde908bd4dee15dfb167a9c873fc4bb8a81f6f2ab448a918')
    on conflict (nume) do nothing;

-- The own company, supplier of the contracts: one row, to be filled in.
create table if not exists firma (
    id integer primary key,
    nume text not null, cui text not null, regcom text, adresa text, banca text, iban text, punct_lucru text,
    email text, reprezentant text, website text, tel_fix text, tel_mobil text
);
insert into firma (id, nume, cui) values (0, 'Firma', '0') on conflict (id) do nothing;

create table if not exists buletine (id serial primary key, cnp text, seria text, numarul text);
create table if not exists alte_acte (id serial primary key, tip_act text, seria text);

-- Clients: tip J = company, F = natural person.
create table if not exists clienti (
    id serial primary key,
    tip char(1) not null check (tip in ('F', 'J')),
    nume text not null, cui text, regcom text, adresa text, banca text, iban text, punct_lucru text,
    email text, reprezentant text, website text, tel_fix text, tel_mobil text,
    id_buletin integer, id_alt_act integer
);

create table if not exists cote_tva (id serial primary key, nume text not null, cota double precision not null);
insert into cote_tva (id, nume, cota) values (1, 'TVA 21%', 0.21) on conflict (id) do nothing;

create table if not exists categorii (id serial primary key, nume text not null, id_tva integer not null references cote_tva);
create table if not exists produse (id serial primary key, nume text not null, id_categorie integer references categorii);

-- rate: the value of one unit in RON.
create table if not exists valute (id serial primary key, code varchar(3) not null unique, rate double precision not null default 1);
insert into valute (code, rate) values ('RON', 1) on conflict (code) do nothing;

create table if not exists contracte (
    id serial primary key,
    contract_type integer not null,
    id_furnizor integer,
    id_client integer not null,
    starts_at timestamp not null,
    expires_at timestamp not null,
    first_invoice timestamp not null,
    renew_days integer not null,
    template text not null,
    tip_numar integer not null,
    numar_contract text not null,
    contract_status integer not null,
    invoice_line2_format text,
    billable_items json not null default '[]'
);

create table if not exists contracte_facturare (
    id serial primary key,
    id_contract integer not null references contracte,
    tip_invoice integer not null,
    invoice_period_start timestamp not null,
    invoice_period_end timestamp not null,
    id_factura integer
);

create table if not exists registru_numere (register_key text primary key, description text, last_number integer not null default 0);
create table if not exists registru_intrari (
    id serial primary key, register_key text not null, numar integer not null, entry_description text,
    created_at timestamp not null default now()
);

create table if not exists facturi (
    id serial primary key, id_client integer not null, id_utilizator integer not null,
    data timestamp not null default now(), total numeric(12, 2) not null
);
create table if not exists facturi_linii (
    id serial primary key, id_factura integer not null references facturi, id_produs integer, denumire text,
    descriere text, cantitate double precision, valoare double precision
);

-- Stock: companies, stores, stock cards (one per product, store and lot), lots, transfers, counts.
alter table utilizatori add column if not exists drepturi text not null default '';
update utilizatori set drepturi = 'transfer_save,transfer_update,transfer_edit,transfer_print' where nume = 'admin' and drepturi = '';
alter table produse add column if not exists cod_intern integer unique;
alter table produse add column if not exists cod_bare text unique;
alter table produse add column if not exists um text not null default 'buc';
alter table produse add column if not exists pret_vanzare double precision not null default 0;

create table if not exists societati (id serial primary key, denumire text not null, cui text, adresa text);
create table if not exists gestiuni (id serial primary key, denumire text not null, id_societate integer references societati);
create table if not exists furnizori (id serial primary key, denumire text not null);
create table if not exists loturi (
    id serial primary key, cod text not null, id_produs integer not null references produse, id_furnizor integer references furnizori,
    data_intrare timestamp not null default now(), data_expirare timestamp, cantitate_initiala double precision not null default 0,
    nr_document integer, tip_document text
);
create table if not exists fise_stoc (
    id serial primary key, id_produs integer not null references produse, id_gestiune integer not null references gestiuni,
    id_lot integer references loturi, cantitate double precision not null default 0,
    pret_intrare double precision not null default 0, stoc_minim double precision not null default -1
);
create table if not exists transferuri (
    id serial primary key, nr_document integer not null, id_gestiune_sursa integer not null references gestiuni,
    id_gestiune_destinatie integer not null references gestiuni, data timestamp not null, observatii text, delegat text,
    tip_document integer not null, krl boolean not null default false, id_utilizator integer
);
create table if not exists transferuri_linii (
    id serial primary key, id_transfer integer not null references transferuri, id_produs integer not null references produse,
    id_lot integer references loturi, cantitate double precision not null, pret_intrare double precision not null default 0,
    pret_vanzare double precision not null default 0
);
create table if not exists inventar_scanari (
    id serial primary key, id_produs integer not null, id_gestiune integer not null, cantitate double precision not null,
    data timestamp not null default now(), id_utilizator integer
);
create table if not exists inventare (id serial primary key, data timestamp not null default now(), id_gestiune integer not null, id_utilizator integer);
create table if not exists inventare_linii (
    id serial primary key, id_inventar integer not null references inventare, id_produs integer not null,
    cant_scriptica double precision not null, cant_faptica double precision not null, pret double precision not null
);

-- Restaurant: tables, orders and their lines, promotions, cash movements.
update utilizatori set drepturi = drepturi || ',autorizare' where nume = 'admin' and drepturi not like '%autorizare%';
create table if not exists mese (id serial primary key, nume text not null, ocupata boolean not null default false);
-- mod: 0 = promotion, 1 = over-promotion (applied on top of the promotion); procent = the discount.
create table if not exists promotii (id serial primary key, nume text not null, mod integer not null default 0, procent double precision not null default 0);
create table if not exists comenzi (
    id serial primary key, id_masa integer references mese, id_ospatar integer, id_utilizator integer,
    id_client integer not null default 0, id_promotie integer not null default 0, id_supra_promotie integer not null default 0,
    protocol boolean not null default false, detalii text, tiparita boolean not null default false,
    inchisa boolean not null default false, data timestamp not null default now()
);
create table if not exists comenzi_linii (
    id serial primary key, id_comanda integer not null references comenzi, id_produs integer not null, denumire text not null,
    cantitate double precision not null, pret double precision not null, original_amount double precision not null,
    discount double precision not null default 0, amount double precision not null, id_ospatar integer, id_masa integer, nota text
);
create table if not exists miscari_casa (id serial primary key, suma double precision not null, data timestamp not null default now(), id_utilizator integer);

-- Loyalty clients: the text (card) a client is found by, and the promotion given; prizes reached at a total.
create table if not exists clienti_fidelitate (id serial primary key, id_client integer not null references clienti, id_promotie integer not null, text_cautare text not null);
create table if not exists premii (id serial primary key, id_promotie integer not null references promotii, nume text not null, prag double precision not null);
