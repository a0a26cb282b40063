/*
 * Manages contracts end to end: status changes, renewal with a generated, printed and stored
 * contract document, lookups built from filter maps, and the recurring billing run that turns
 * unbilled periods into per-client invoice rows. All database work goes through the one
 * TransactionManager held in session, and each method that uses it commits or rolls back and then
 * releases it in a finally block. Renewal reserves a register number, builds the document data
 * sources, then saves the number, cancels the old contract and inserts the new one before a single
 * commit. Billing reloads the chosen contracts, computes each contract's missing periods from the
 * last stored period, saves suspended ones, and shows the rest per client in a dialog.
 */
package unnamed;

import com.google.gson.Gson;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.andreinc.aleph.AlephFormatter;

import ro.atreides.clienti.AltAct;
import ro.atreides.clienti.BiCi;
import ro.atreides.clienti.ClientPersFizica;
import ro.atreides.clienti.ClientPersJuridica;
import ro.atreides.contracte.Contract;
import ro.atreides.contracte.ContractStatus;
import ro.atreides.contracte.ContractTipNumar;
import ro.atreides.contracte.ContracteTipOperatie;
import ro.atreides.contracte.TipContract;
import ro.atreides.contracte.TipInvoice;
import ro.atreides.contracte.db.ContracteDao;
import ro.atreides.docgen.DocGenDataSource;
import ro.atreides.nomenclatura.Categorie;
import ro.atreides.nomenclatura.Product;
import ro.atreides.utils.Client;
import ro.atreides.utils.gui.GuiUtils;

public final class ContractService {
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static ContractService instance = null;
	
	// tranzactia curenta pentru dao
	private TransactionManager session = TransactionManager.getInstance();
	
	// constructor
	private ContractService() {}
	
	/**
	 * Synchronized so two threads calling at once cannot both see null and build two instances.
	 */
	public static synchronized ContractService getInstance() {
		if( instance == null ) instance = new ContractService();
		return instance;
	}/* sfarsit getInstance() */
	
	/**
	 * Returns true only after the status update is committed; on SQLException it logs, tries a
	 * rollback and returns false.
	 */
	public final boolean cancelContract( Contract contract ) {
		try {
			getContracteDao().updateStatus( ContractStatus.CANCELED, contract.getId() );
			session.commit();
		} catch ( SQLException ex ) { AppLog.error( this, ex ); 
			// A failed rollback is only logged, and the method still reports false.
			try { session.rollback(); } catch ( SQLException ex2 ) { AppLog.error( this, ex2 ); }
			return false; 
		} finally {
			// Runs after both the commit and the rollback path, so the session is released
			// whatever the outcome.
			session.release();
		}
		
		return true;
	}/* sfarsit cancelContract() */
	
	/**
	 * Same commit, rollback and release pattern as cancelContract, writing SUSPENDED instead.
	 */
	public final boolean suspendContract( Contract contract ) {
		try {
			getContracteDao().updateStatus( ContractStatus.SUSPENDED, contract.getId() );
			session.commit();
		} catch ( SQLException ex ) { AppLog.error( this, ex ); 
			try { session.rollback(); } catch ( SQLException ex2 ) { AppLog.error( this, ex2 ); }
			return false; 
		} finally {
			session.release();
		}
		
		return true;
	}/* sfarsit suspendContract() */

	/**
	 * Same pattern again with WARM, the status a renewed contract is given when it is inserted.
	 */
	public final boolean markWarm( Contract contract ) {
	
		try {
			getContracteDao().updateStatus( ContractStatus.WARM, contract.getId() );
			session.commit();
			
		} catch ( SQLException ex ) { AppLog.error( this, ex ); 
			try { session.rollback(); } catch ( SQLException ex2 ) { AppLog.error( this, ex2 ); }
			return false; 
		} finally {
			session.release();
		}
		
		return true;
	}/* sfarsit markWarm() */
		
	// identifica, genereaza numar pe baza vechiului contract
	// creaza contractul nou (activ) , vechiul -> (inactiv)
	public final boolean renewContract( Contract oldContract , Contract newContract , User user ) {
		
		// The company record supplies the CUI and name for the register key and becomes the
		// Furnizor data source in the document.
		ClientPersJuridica config = ServiceLocator.instance().getCompany();
		
		// False when generating, printing or storing the document, or the insert, fails; the old
		// contract is only canceled if generation succeeds.
		return generateContractDocument(config, newContract.getClient(), newContract, 
				newContract.getTemplate(), ContracteTipOperatie.ContractNou, user,
				new ContractPair( this, oldContract, newContract ) );
	}/* sfarsit renewContract() */

	/**
	 * Asks the session for the DAO under the current DaoContext; when none is registered yet, it
	 * calls loadDao and asks again, repeating until a non-null DAO comes back.
	 */
	private synchronized ContracteDao getContracteDao() {
		ContracteDao contracteDao = null;
		// The key is read once, so the lookup and the load use the same context.
		DaoContext key = session.getDaoContext();

		while( contracteDao == null ) {
			contracteDao = (ContracteDao) session.getDao( ContracteDao.class, key );
			if( contracteDao == null ) session.loadDao( ContracteDao.class.getName(), key );
		}
		
		return contracteDao;
	}/* sfarsit getContracteDao() */

	/**
	 * Builds the template path appDir/conf/templates/contracte/flux/<operation name>/<template>,
	 * reserves a register number, fills the data sources, generates the report, prints and stores
	 * it, then records the number, cancels the old contract and inserts the new one. Returns false
	 * when generation yields null, printing fails, or an SQLException or IOException is thrown,
	 * and true after the commit.
	 */
	private boolean generateContractDocument( ClientPersJuridica config , Client client , 
												Contract contract , 
												String template ,
												ContracteTipOperatie tipOperatie , User user , ContractPair contractPair
												) {
		// calea fisierului template
		String fullTemplatePath = FileUtils.getAppDir() + File.separator + "conf" + File.separator + "templates" + File.separator + "contracte" +
								File.separator + "flux" + File.separator + tipOperatie.name() + File.separator + template;
		
		// datele pentru generarea documentului (date definitorii contract-client-furnizor-dates contract etc)
		Hashtable <String, Object> reportArguments = new Hashtable <> ();
		
		// One timestamp serves both the register date and the entry description, so they always
		// agree.
		Date now = new Date(); String stringDate = DateFormats.REGISTER_DATE.format(now);
		String registerType = RegisterType.CONTRACT_INTERN.nume;
		
		// The five entries put below make this map non-empty by the time the save step checks its
		// size.
		Map <String, Object> exportedData = Collections.synchronizedMap( new LinkedHashMap <String, Object>() );
		
		// -- auto register
		String REGISTER_KEY = registerType + "-" + config.getCui();
		// With CUI 123 and register type T the key is "T-123"; the description also appends the
		// company name.
		String REGISTER_DESCRIPTION = registerType + "-" + config.getCui() + "-" + config.getCompanyName();
		String invoiceDescription = client.toString().toLowerCase() + "_" + "Contract" + "_" + stringDate;
		// The number is only reserved here; it is saved further down, and only once the document
		// has been generated, printed and stored.
		int newNumber = NumberRegister.getInstance().reserveNumber( REGISTER_KEY , REGISTER_DESCRIPTION , false , invoiceDescription );
		
		// With number 17 and date text D this gives "17 / D"; it is set on the contract before the
		// data source is built, so the document shows it.
		String registrationNumber = newNumber + " / " + stringDate; contract.setNumarContract(registrationNumber);
		
		AppLog.info( this , "USING new number for register " + REGISTER_KEY + " : " + newNumber + " : " + registrationNumber);
		// --- stop register
		
		// -- auto register -- save data register
		exportedData.put( "registerKey" , REGISTER_KEY );
		exportedData.put( "registerDescription" , REGISTER_DESCRIPTION );
		exportedData.put( "newNumber" , newNumber );
		exportedData.put( "newNumberDate" , stringDate );
		exportedData.put( "entryDescription" , invoiceDescription );
		
		// obiectul contract ul vechi nu exista
		reportArguments.put( "ContractVechi",  buildDataSource( null )  );
		
		// obiectul contract ul nou
		reportArguments.put( "ContractNou",  buildDataSource( contract )  );
		
		// obiectul client 
		if( client instanceof ClientPersJuridica )
		reportArguments.put( "Client",  buildCompanyDataSource( (ClientPersJuridica) client )  );
		else {
			// Any client that is not a ClientPersJuridica is cast to ClientPersFizica, so another
			// subtype would throw ClassCastException here.
			ClientPersFizica clientPf = (ClientPersFizica) client ;
			
			// The identity card and the other act are found by the ids kept on the person client,
			// and both go into its data source.
			BiCi identityCard = ServiceLocator.instance().getBiCi( clientPf.getIdBuletin() );
			
			AltAct otherAct = ServiceLocator.instance().getAltAct( clientPf.getIdPassport() );
			
			reportArguments.put( "Client",  new PersonClientDataSource( clientPf , identityCard , otherAct ) );
		}
		
		// obiectul furnizor
		reportArguments.put( "Furnizor",  buildCompanyDataSource( config )  );
		
		try {
			// The returned path is printed and then stored; a null return is treated as failure
			// just below.
			String reportFileOdt = TemplateLoader.getInstance().generate( 
					fullTemplatePath , template , 
					new DocumentContext() , user.id , new DocumentOptions() , reportArguments , new HashMap <> (),
					false , "" , null , null
			);
			
			// Returning here still passes through the finally block, so the session is released.
			if( reportFileOdt == null ) return false;
			
			// -- facturi printer
			if( PrinterService.getInstance().print(reportFileOdt, "printer_items_facturi") == false ) return false;
			
			// The stored name is the template's file name with its extension swapped for .odt, so
			// "rent.docx" becomes "rent.odt".
			String fisierDocx = FileUtils.removeExtension( FileUtils.getFileName(template) ) + ".odt";
			
			// -- file store save
			FileStore.getInstance().store( fisierDocx , reportFileOdt , 
					FileUtils.getFileName(reportFileOdt) );

			// -- auto register -- save data register
			if( exportedData.size() > 0 )
			{
				// The reserved number becomes permanent only at this point, after printing and
				// storing have succeeded.
				NumberRegister.getInstance().saveNumber( newNumber , REGISTER_KEY , REGISTER_DESCRIPTION , invoiceDescription );
				
				AppLog.info( this , "SAVED new number for register " + REGISTER_KEY + " to : " + newNumber);
			}
			
			// -- sfarsit -- contract ul vechi a fost inlocuit
			if( contractPair.oldContract != null ) contractPair.service.getContracteDao().updateStatus( ContractStatus.CANCELED , contractPair.oldContract.getId() );
			
			// -- new contract este activ
			contractPair.newContract.setStatus( ContractStatus.WARM );
			
			// -- store new contract
			ContracteDao contracteDao = contractPair.service.getContracteDao();
			// In renewContract this is the same object passed as the contract parameter, so it
			// already carries the registration number set above.
			Contract newContract = contractPair.newContract;
			
			// Parameter order must match the insertContract statement columns.
			contracteDao.insertContract.setInt( 1, newContract.getTipContract().getCode() );
			// A contract without a supplier is stored with a SQL NULL supplier id.
			if( newContract.getFurnizor() != null ) contracteDao.insertContract.setInt( 2, newContract.getFurnizor().getId() );
			else contracteDao.insertContract.setNull( 2, Types.INTEGER );
			contracteDao.insertContract.setInt( 3, newContract.getClient().getId() );
			// getStart, getStop and getFirstInvoice must be non-null, or a NullPointerException is
			// thrown before anything is inserted.
			contracteDao.insertContract.setTimestamp( 4, new Timestamp( newContract.getStart().getTime() ) );
			contracteDao.insertContract.setTimestamp( 5, new Timestamp( newContract.getStop().getTime() ) );
			contracteDao.insertContract.setTimestamp( 6, new Timestamp( newContract.getFirstInvoice().getTime() ) );
			contracteDao.insertContract.setInt( 7, newContract.getZileRenew() );
			contracteDao.insertContract.setString( 8, newContract.getTemplate() );
			contracteDao.insertContract.setInt( 9, newContract.getTipNumar().getCode() );
			contracteDao.insertContract.setString( 10, newContract.getNumarContract() );
			// This writes WARM, the status set on the new contract just above.
			contracteDao.insertContract.setInt( 11, newContract.getStatus().getCode() );
			contracteDao.insertContract.setString( 12, newContract.getLine2Format() );
			// findContracts reads this JSON column back with Gson as the billable item list.
			contracteDao.insertContract.setString( 13, ContracteDao.serializeBillableItems( newContract.getBillableItems() ) );
			contracteDao.insertContract.execute();
			
			// The old contract's cancellation and the new insert are committed together, and a
			// failure before this point rolls both back.
			session.commit();
		} catch ( SQLException | IOException ex ) {
			AppLog.error(this, ex);
			try { session.rollback(); } catch ( SQLException ex2 ) {
				AppLog.error(this, ex2);
			}
			return false;
		} finally {
			session.release();
		}
		
		return true;
	}/* -- sfarsit generateContractDocument() */
	
	/**
	 * A null contract gives the empty data source used for the old-contract slot. Otherwise each
	 * item becomes a "qty x product x price currency" line, amounts are summed per currency, and
	 * functions are provided that format the period total and the yearly total.
	 */
	private static DocGenDataSource buildDataSource( Contract contract ) {
		
		if( contract == null ) return new EmptyDataSource();
		
		Vector <BillableItem> invoiceItems = contract.getBillableItems();
		Map <Currency, Double> amounts = Collections.synchronizedMap( new LinkedHashMap <Currency, Double> () );
		
		// Billing periods per year; every other contract type gets 0, which makes its yearly
		// amount 0.
		final double periodsPerYear;
		switch( contract.getTipContract() ) {
			case FACTURARE_ANUALA : periodsPerYear = 1 ; break;
			case FACTURARE_TRIMESTRIALA : periodsPerYear = 4 ; break;
			case FACTURARE_LUNARA : periodsPerYear = 12 ; break;
			default : periodsPerYear = 0 ; break;
		}
		ArrayList<String> streams = new ArrayList<String>();
		// With quantity 2, product "Hosting", price 10 and currency code RON this yields "2 x
		// Hosting x 10 RON", with the numbers as AmountFormat renders them.
		String format = "#{qty} x #{product} x #{price} #{currency}";
		for( BillableItem item : invoiceItems ) {
			final Currency currency = item.currency;
			
			streams.add( AlephFormatter.str(format).arg( "qty" , AmountFormat.formatQuantity(item.quantity.doubleValue()) )
					.arg("product", item.product.getName())
					.arg("price", AmountFormat.formatAmount(item.price)) 
					.arg("currency", currency.code).fmt() );
			
			// Starts a currency's running total at 0 the first time that currency appears.
			Double amount = amounts.get(currency); if( amount == null ) amount = 0.0;
			
			// Rounded to 2 decimals after each item; items 2 x 10 and 1 x 5.5 in one currency
			// total 25.5.
			amounts.put( currency , MoneyMath.round( amount + item.price * item.quantity.doubleValue() , 2 )  );
		}
		
		// The lambdas read amounts when ContractDataSource applies them, and they append the
		// currency through its string form, not its code.
		Function <Currency,String> periodAmount = currency -> AmountFormat.formatAmount( amounts.get(currency) ) + " " + currency ;
		// A monthly total of 25.5 gives 12 x 25.5 = 306 as the yearly amount.
		Function <Currency,String> yearlyAmount = currency -> AmountFormat.formatAmount( periodsPerYear*amounts.get(currency) ) + " " + currency ;

		return new ContractDataSource( contract ,
					amounts , 
					yearlyAmount ,
					periodAmount,
					streams );
	}/* -- sfarsit buildDataSource() */
	
	private static DocGenDataSource buildCompanyDataSource( ClientPersJuridica client ) {
		
		return new CompanyClientDataSource(client);
	}/* -- sfarsit buildCompanyDataSource() */
	
	/**
	 * Builds the query from the filter map, maps each row to a Contract, then fills in client,
	 * products and currencies from the caches. On SQLException it returns an empty vector; in
	 * every case the finally block commits and releases the session.
	 */
	public final Vector <Contract> findContracts( Hashtable filters ) {
		
		Vector <Contract> result;
		
		try {
			final ContracteDao contracteDao = getContracteDao();
			
			// The lateral join gives one row per billable item, so a contract with three items
			// comes back as three Contract objects, each with a different current_line; an empty
			// item array still gives one row, with '{}'. The ranked subquery attaches only the
			// latest billed period, and "where 1 = 1" lets each filter simply append " and ...".
			String sql = "select c.*, ss.invoice_period_start, ss.invoice_period_end, coalesce(exploded.value , '{}') as current_line from contracte c  left outer join lateral json_array_elements(c.billable_items) exploded ON TRUE left outer join ( select *, rank() over ( partition by id_contract order by invoice_period_end desc ) from contracte_facturare ) as ss on c.id = ss.id_contract and ss.rank = 1  where 1 = 1 ";
			
			// Recognised keys are FilterKeys.CONTRACT_STATUS, "SelectedClients" and "ContractID";
			// a missing or empty list adds no condition.
			Vector statuses = (Vector) filters.get( FilterKeys.CONTRACT_STATUS );
			if( statuses != null && statuses.size() > 0 ) {
				sql += " and contract_status in " + TextUtils.toSqlList( (Collection) statuses );
			}
			
			Vector clients = (Vector) filters.get( "SelectedClients" );
			if( clients != null && clients.size() > 0 ) {
				sql += " and id_client in " + TextUtils.toSqlList( (Collection) clients );
			}
			
			List contractIds = (List) filters.get( "ContractID" );
			if( contractIds != null && contractIds.size() > 0 ) {
				// TextUtils.toSqlList turns the collection into the text of the "in" list.
				sql += " and c.id in " + TextUtils.toSqlList( contractIds );
			}
			
			Vector <Contract> contracts = new Vector <> ();
			
			ResultSet resultSet = QueryRunner.executeQuery( sql, contracteDao.connection );
			while( resultSet.next() ) {
				Contract contract = new Contract();
				contract.setTipNumar( ContractTipNumar.getByCode( resultSet.getInt("tip_numar") ) );
				contract.setTemplate( resultSet.getString("template") );
				contract.setId( resultSet.getInt("id") );
				contract.setStart( resultSet.getTimestamp("starts_at") );
				contract.setStop( resultSet.getTimestamp("expires_at") );
				contract.setFirstInvoice( resultSet.getTimestamp("first_invoice") );
				contract.setZileRenew( resultSet.getInt("renew_days") );
				contract.setNumarContract( resultSet.getString("numar_contract") );
				contract.setTipContract( TipContract.getByCode( resultSet.getInt("contract_type") ) );
				
				// getObject keeps a SQL NULL as null rather than turning it into 0, so the
				// supplier id is set only when present.
				Integer idFurnizor = (Integer) resultSet.getObject("id_furnizor");
				if( idFurnizor != null ) contract.setIdFurnizor( idFurnizor );
				
				contract.setIdClient( resultSet.getInt("id_client") );
				contract.setStatus( ContractStatus.getByCode( resultSet.getInt("contract_status") ) );
				
				String billableItemsJson = resultSet.getString("billable_items");
				// The whole item array is parsed into the contract's list, separately from the
				// single item in current_line.
				contract.setBillableItems( (Vector) new Gson().fromJson( billableItemsJson, new BillableItemListType().getType() ) );
				
				String currentLineJson = resultSet.getString("current_line");
				// A '{}' current_line parses to a BillableItem with its fields left at their
				// defaults.
				contract.setCurrentLine( (BillableItem) new Gson().fromJson( currentLineJson, new BillableItemType().getType() ) );
				
				Timestamp periodStart = resultSet.getTimestamp("invoice_period_start");
				Timestamp periodEnd = resultSet.getTimestamp("invoice_period_end");
				// Both period ends are needed to show a period; a contract never billed shows
				// "NONE".
				if( periodStart != null && periodEnd != null ) {
					contract.setLastInvoicedPeriod( DateFormats.PERIOD_DATE.format( periodStart ) + " - " + DateFormats.PERIOD_DATE.format( periodEnd ) );
				} else {
					contract.setLastInvoicedPeriod( "NONE" );
				}
				
				contract.setLine2Format( resultSet.getString("invoice_line2_format") );
				contracts.add( contract );
			}
			resultSet.close();
			
			// Assigned before the cache lookups, but an SQLException thrown during them still
			// returns the empty vector from the catch.
			result = contracts;
			
			// -- completam clientul, produsele si monedele din cache
			for( Contract contract : contracts ) {
				int idClient = contract.getIdClient();
				// The client is resolved from EntityCache by id, not from the query.
				contract.setClient( (Client) EntityCache.getInstance().get( EntityType.CLIENT, idClient ) );
				
				for( BillableItem item : contract.getBillableItems() ) {
					item.product = ProductCatalog.getInstance().getProduct( item.productId );
					item.currency = (Currency) EntityCache.getInstance().get( EntityType.CURRENCY, item.currencyId );
				}
				
				BillableItem currentLine = contract.getCurrentLine();
				// The current line is a separate object from the list entries, so its product and
				// currency are resolved on their own.
				currentLine.product = ProductCatalog.getInstance().getProduct( currentLine.productId );
				currentLine.currency = (Currency) EntityCache.getInstance().get( EntityType.CURRENCY, currentLine.currencyId );
			}
		} catch ( SQLException ex ) {
			AppLog.error( this , ex );
			return new Vector <> ();
		} finally {
			try {
				// Commits even after a pure read; a failed commit is only logged and does not
				// change the result.
				session.commit();
			} catch ( SQLException ex ) {
				AppLog.error( this , ex );
			}
			
			session.release();
		}
		
		return result;
	}/* sfarsit findContracts() */
	
	// -- calculeaza perioadele nefacturate pentru fiecare contract recurent
	private Vector <InvoiceBatch> buildInvoiceLines( Vector <Contract> contracts  ) {
		
		final Map <Integer , Client> clienti = new Hashtable<>();
		
		try {
			// The map holds each contract's latest stored period, which is the starting point for
			// computing the periods that follow it.
			final Map<Integer, Invoice> lastInvoiceMap = loadLastInvoices(contracts);
			
			Vector <InvoiceBatch> result = new Vector ();
			
			for( Contract contract : contracts ) {
			
				switch( contract.getTipContract() ) {
				
					// These types have no recurring billing and produce no batch.
					case CONDITII_GENERALE : case LISTA_PRETURI_ANUAL : case NON_RECURENT : continue;
					
					default: break;
				}
				
				// Number of months covered by each billing period of this contract type.
				int monthsStep = contract.getTipContract().luniFacturare;
				
				Invoice currentInvoice = lastInvoiceMap.get(  contract.getId() );
				
				// -- fara facturare anterioara se porneste din ziua dinaintea primei facturi
				if( currentInvoice == null ) {
					currentInvoice = new Invoice();
					// With no stored period, a fake one ending the day before the first invoice
					// day makes the first generated period begin on that day.
					currentInvoice.periodEnd = DateUtils.addDays( GuiUtils.getStartOfDay( contract.getFirstInvoice() ) , -1L );
				}
				
				Vector<Invoice> invoiceToGen = new Vector<>();
				
				// -- pentru fiecare gap in facturare existent se genereaza o perioada
				Invoice last = currentInvoice ;
				// Adds a period for each due date that has already passed. For a contract billed
				// monthly from the 10th with no stored period, periodEnd is the 9th;
				// nextInvoiceDate returns the 10th, and if that is already past, a period from the
				// 10th to the day before the 10th of the next month is added, and the loop repeats
				// from its end.
				while( nextInvoiceDate( contract , last.periodEnd ).before( new Date() ) )
				{
					Date periodStart = DateUtils.addDays( last.periodEnd , 1L );
					// The end is one day before periodStart plus monthsStep months, so consecutive
					// periods neither overlap nor leave gaps.
					Date periodEnd = DateUtils.addDays( GuiUtils.addMonthsToDate( periodStart , monthsStep ) , -1L );
					
					last = new Invoice();
					last.key = contract.getId();
					last.periodStart = periodStart;
					last.periodEnd = periodEnd;
					
					invoiceToGen.add( last );
				}
				
				
				// One batch per contract row; because findContracts returns one row per billable
				// item, a contract with several items yields several batches with the same
				// periods.
				InvoiceBatch currentBatch = new InvoiceBatch();
				
				// -- clientul
				Client clientContract = contract.getClient();
				
				// produsul
				BillableItem billableItem = contract.getCurrentLine();
				Product product = billableItem.product;
				double priceContract = billableItem.price;
				
				// factura line1 -lista facturi perioade
				currentBatch.periods = invoiceToGen;
				
				currentBatch.product = product;
				
				String descriptionInvoice = "Cf " + contract.getNumarContract();
				
				currentBatch.description = descriptionInvoice;
				
				currentBatch.client = clientContract;
				
				currentBatch.status = contract.getStatus();
						
				int categorieId = product.getIdCategorie();
				Categorie cat = ProductCatalog.getInstance().getCategorie(categorieId);
				// Gross price is net x (1 + VAT rate): net 100 with a rate of 0.19 gives 119.
				double pretCuTva = (1.0 + TaxRateService.getInstance().getTva( cat.getIdTva() ).getCota() ) * priceContract;
				
				Currency currency = billableItem.currency;
				
				Double currencyRate = 1d;
				// Without a currency the rate stays 1, so the price is used unchanged.
				if( currency != null ) currencyRate = currency.rate;
				
				// Rounded to 3 decimals; 119 at a currency rate of 5 gives 595.
				currentBatch.unitPrice = MoneyMath.round( pretCuTva * currencyRate , 3);
				
				currentBatch.quantity = billableItem.quantity;
				
				result.add(currentBatch);
			}
			
			return result;
		} catch ( SQLException ex ) {
			AppLog.error( this , ex );
			return new Vector <> ();
		} finally {
			try {
				// Runs on both the return and the error path, followed by release.
				this.session.commit();
			} catch ( SQLException ex ) {
				AppLog.error( this , ex );
			}
			
			this.session.release();
		}
	}/* sfarsit buildInvoiceLines() */

	/**
	 * Accepts days 1 to 28 only, the days that exist in every month; a date falling on the 29th,
	 * 30th or 31st returns false.
	 */
	public static boolean isDayValidForInvoicing( Date day ) {
		Calendar calendar = GregorianCalendar.getInstance();
		
		calendar.setTime(day);
		
		int zi = calendar.get(Calendar.DAY_OF_MONTH);
		
		if( zi > 28 ) return false;
		else return true;
	}

	// functia returneaza null ori imposibila ori a avut loc
	private Date nextInvoiceDate(Contract contract, Date lastInvoicedDay ) {
		// Formatting and then parsing with DAY_DATE keeps only what that format holds, and the
		// stepping below starts from that value.
		final String firstInvoiceText = DateFormats.DAY_DATE.format(contract.getFirstInvoice());

		try {
			Date firstInvoiceDay = DateFormats.DAY_DATE.parse(firstInvoiceText);

			Date result = firstInvoiceDay;
			boolean movedForward = false;
			
			// When the first invoice day is before lastInvoicedDay, it steps forward whole periods
			// and returns the first date on or after it.
			while (result.before(lastInvoicedDay)) {
				result = GuiUtils.addMonthsToDate(result, contract.getTipContract().luniFacturare);
				movedForward = true;
			}
			
			if (movedForward) return result;

			boolean movedBack = false;
			
			// Otherwise it steps back until on or before lastInvoicedDay and returns one step
			// after that. With a first invoice day on the 10th and lastInvoicedDay on the 9th, it
			// steps back to the 10th of the previous month and returns the 10th; an exact match
			// returns the first day plus one period.
			while (result.after(lastInvoicedDay)) {
				result = GuiUtils.addMonthsToDate(result, -contract.getTipContract().luniFacturare);
				movedBack = true;
			}
			
			if (movedBack || result.equals(lastInvoicedDay) )
				return GuiUtils.addMonthsToDate(result, contract.getTipContract().luniFacturare);
		} catch (ParseException ex) {
			AppLog.error(this, ex);
		}
		
		// Since one of the branches above always returns, null is reached only after a
		// ParseException.
		return null;
	}/* sfarsit nextInvoiceDate() */

	/**
	 * Writes one billed or suspended period for a contract and commits it. An SQLException is
	 * logged and rolled back, and the caller is not told.
	 */
	public final void saveInvoicePeriod(Invoice invoice) {
		try {
			ContracteDao contracteDao = getContracteDao();
			
			contracteDao.insertInvoicePeriod.setInt(1, invoice.key);
			contracteDao.insertInvoicePeriod.setInt(2, invoice.type.getCode());
			contracteDao.insertInvoicePeriod.setTimestamp(3, new Timestamp(invoice.periodStart.getTime()));
			contracteDao.insertInvoicePeriod.setTimestamp(4, new Timestamp(invoice.periodEnd.getTime()));
			// A billingDay of zero or less is stored as SQL NULL.
			if (invoice.billingDay > 0) contracteDao.insertInvoicePeriod.setInt(5, invoice.billingDay);
			else contracteDao.insertInvoicePeriod.setNull(5, Types.INTEGER);
			contracteDao.insertInvoicePeriod.execute();
			
			session.commit();
		} catch (SQLException ex) { AppLog.error(this, ex);
			try { session.rollback(); } catch (SQLException ex2) { AppLog.error(this, ex2); }
		} finally {
			session.release();
		}
	}/* sfarsit saveInvoicePeriod() */
	
	public final void invoiceContracts( Component parent , 
			User user , Map <Integer , Contract> contracts ) {
		
		// Only the map's keys are used: the reload is limited to those ids and to the five
		// statuses added below, so contracts in any other status are left out.
		final Hashtable filters = new Hashtable();
		
		List<Integer> contractIds = 
				contracts.keySet().stream().collect(Collectors.toList());
		
		// -- filtram strict temp acestea
		filters.put( "ContractID", contractIds );
		
		Vector <ContractStatus> statusList = new Vector <>();
		
		statusList.add( ContractStatus.MUST_RENEW);
		statusList.add( ContractStatus.WARM );
		statusList.add( ContractStatus.COLD );
		statusList.add( ContractStatus.SUSPENDED );
		statusList.add( ContractStatus.EXPIRED );

		filters.put( FilterKeys.CONTRACT_STATUS, statusList );

		// Contracts are read again from the database, so the billing run uses stored data rather
		// than the objects passed in.
		Vector <Contract> reloaded = this.findContracts( filters );
		Vector <InvoiceBatch> batches = buildInvoiceLines( reloaded );

		// -- se grupeaza liniile de facturare pe client
		Map <Integer, List <InvoiceBatch>> batchesByClient = Collections.synchronizedMap( new LinkedHashMap <Integer, List <InvoiceBatch>> () );
		
		for (InvoiceBatch factura : batches) {
			
			// The LinkedHashMap keeps clients in the order their first batch appears, which is the
			// order the dialogs are shown.
			final Integer clientId = factura.client.getId() ;
			
			// -- cheia e id-ul clientului
			List <InvoiceBatch> liniiFacturare = batchesByClient.get( clientId );
			if( liniiFacturare == null ) {
				liniiFacturare = new Vector <> () ;
				batchesByClient.put( clientId , liniiFacturare );
			}
			
			liniiFacturare.add( factura );
		}/* -- sfarsit for ( InvoiceBatch factura : batches ) */
		
		for( Integer clientId : batchesByClient.keySet() ) {
			
			List <InvoiceBatch> liniiFacturare = batchesByClient.get( clientId ); 
			
			List <InvoiceBatch> suspendedBatches = new ArrayList <>();
			
			Vector <InvoiceRow> invoiceRows = new Vector ();
			
			for( InvoiceBatch customerInvoice : liniiFacturare ) {
				
				// Suspended batches are set aside; WARM and every other status become invoice
				// rows.
				switch( customerInvoice.status ) {
				
					case SUSPENDED : suspendedBatches.add( customerInvoice ); break;
					case WARM : 
					default : 
					
						final Product product = customerInvoice.product;
						
						Vector <Invoice> periods = customerInvoice.periods;
						
						for( Invoice period : periods ) {
							
							final InvoiceRow row = new InvoiceRow(  );
							
							row.quantity = customerInvoice.quantity;
							// A quantity of 2 at a unit price of 119 gives a line total of 238.
							row.lineTotal = customerInvoice.quantity * customerInvoice.unitPrice;
							row.name = product.getName();
							row.productId = product.getId();
							// The description reads "Cf <contract number> ; <start> - <end>", one
							// row per period.
							final String detalii = customerInvoice.description  +
									" ; " + (DateFormats.PERIOD_DATE.format( period.periodStart ) + 
									" - " + DateFormats.PERIOD_DATE.format( period.periodEnd  ));
							row.description = detalii;
							row.kind = -1;
							
							invoiceRows.add( row );
						}
				}
			}
			
			// -- perioadele contractelor suspendate se salveaza ca suspendare
			// Each (contract, period start) once, though a contract has one batch per billable item.
			final Map <String, Integer> suspendate = new HashMap <>();
			if( suspendedBatches.size() > 0 )
			for( InvoiceBatch customerInvoice : suspendedBatches ) {
				
				customerInvoice.periods.stream().forEach(

						(suspendedPeriod) -> {
							// Marked as a suspension, so saveInvoicePeriod stores it with that
							// type.
							suspendedPeriod.type = TipInvoice.SUSPENDARE;
							
							// The key is "contractId/periodStartMillis"; put returns null only the
							// first time, so each contract period is saved once, even when several
							// item batches share it.
							if( suspendate.put( suspendedPeriod.key + "/" + suspendedPeriod.periodStart.getTime(), 1 ) == null )
							saveInvoicePeriod( suspendedPeriod );
						}

				);
			}
			
			// A client with only suspended batches gets the suspensions saved but no dialog, and
			// the loop goes on without asking whether to continue.
			if( invoiceRows.size() <= 0 ) { continue; }
			
			// The processor gets the client's batches that are not suspended.
			liniiFacturare.removeAll( suspendedBatches );
			InvoiceProcessor invoiceProcessor = new InvoiceBuilder( liniiFacturare );
			
			// The dialog gets the processor, the rows, the client id and the user; the batches are
			// confirmed only if the user then answers yes.
			new InvoiceDialog( invoiceProcessor , parent, invoiceRows, clientId , user );
			
			final String message = "Ati Facturat ok" ;
			
			if( GuiUtils.confirmDialog( parent, message, UiMessages.confirmare) ) {
				
				invoiceProcessor.confirm();
			}
			
			final String message2 = "Continuam facturarea " ;
			
			// Answering no stops the run, and the remaining clients are not processed.
			if( !GuiUtils.confirmDialog( parent, message2, UiMessages.confirmare) ) { break; }
		}
	}/* -- sfarsit invoiceContracts() */
	
	/**
	 * The relative folder of the new-contract flow, matching the part of the template path that
	 * generateContractDocument builds under conf/templates.
	 */
	public static String getNewContractFlowPath() {
		return "contracte" + File.separator + "flux" + File.separator + ContracteTipOperatie.ContractNou.name();
	}

	/**
	 * Returns, for each contract id, the stored period with the latest end, including the type and
	 * the value read from id_factura.
	 */
	private Map<Integer, Invoice> loadLastInvoices( Vector <Contract> contracts ) throws SQLException {
		
		final ContracteDao contracteDao = getContracteDao(); 
		String contracte = TextUtils.toSqlList((Collection) contracts);
		String sql = "select * from contracte_facturare where 1 = 1";
		
		// With an empty contract list no filter is added and every stored period is read.
		if( contracts.size() > 0 ) sql += " and id_contract in " + contracte; 
		
		// Descending order means the first row seen for a contract is its latest period; later
		// rows are skipped by the null check.
		sql += " order by invoice_period_end desc ";
		
		// -- se pastreaza doar ultima perioada facturata pe contract
		Map <Integer, Invoice> lastInvoices = Collections.synchronizedMap( new LinkedHashMap <Integer, Invoice> () );
		
		ResultSet resultSet = QueryRunner.executeQuery(sql, contracteDao.connection);
		while( resultSet.next() ) {
			int key = resultSet.getInt("id_contract");
			Invoice current = lastInvoices.get(key);
			if( current == null ) {
				current = new Invoice();
				current.periodStart = resultSet.getTimestamp("invoice_period_start");
				current.periodEnd = resultSet.getTimestamp("invoice_period_end");
				current.key = key;
				// billingDay is filled from the id_factura column.
				current.billingDay = resultSet.getInt("id_factura");
				current.type = TipInvoice.getByCode( resultSet.getInt("tip_invoice") );
				lastInvoices.put(key, current);
			}
		}
		resultSet.close();
		return lastInvoices;
	}/* -- sfarsit loadLastInvoices() */
}/* sfarsit ContractService */
