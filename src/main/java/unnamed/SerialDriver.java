/*
 * Binds a BaseDriver to a serial port through purejavacomm and creates persistent product and
 * feedback lists per ecrId. It also installs a DriverListener as the logger. openPort closes any
 * previous port and finds the named one. It then opens it at the configured baud with 8 data bits,
 * 1 stop bit and parity 0, and publishes its streams as inputStream and outputStream. Failures
 * show an error dialog or are logged, and openPort returns false. close shuts down the
 * PrinterSession and the port.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import purejavacomm.CommPortIdentifier;
import purejavacomm.NoSuchPortException;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;
import purejavacomm.UnsupportedCommOperationException;

import ro.atreides.utils.gui.GuiUtils;

public class SerialDriver extends BaseDriver{
	private SerialPort port;
	protected String portName;
	private static String logTag = "Dp25SerialImpl" ;
	public PersistentList feedbackList;
	/**
	 * Stays 38400 unless the constructor receives a non-null bauds.
	 */
	private int baudRate = 38400;
	protected ReceiptCallback  callback;
	public final void setCallback(ReceiptCallback callback){
		this.callback = callback;
	}
	public PrinterSession printerSession;
	protected int ecrId = 0;
	public SerialDriver(String portName,Integer bauds,ReceiptCallback callback,int ecrId){
		this.ecrId = ecrId;
		this.callback  = callback;
		
		this.portName =  portName;
        if(bauds!=null) baudRate=bauds;
        
    	
    	// The "_<ecrId>" suffix is added only for ecrId > 0, so ecrId 2 gives "..._2", while 0 and
    	// negative ids share the unsuffixed list names.
    	productList = new PersistentList("_datecs_gen3_persistent_product_list"+(ecrId>0 ? "_"+ecrId : "") );
    	feedbackList = new PersistentList("_datecs_gen3_persistent_feedback_list"+(ecrId>0 ? "_"+ecrId : ""));
        
        // The listener reads callback and ecrId from this driver on each event, so later changes
        // to them reach it.
        logger = new DriverListener(this);
        
	}
	
	  
	@Override
	public boolean openPort() {
		try{
			if(this.port != null){
				// After closing an open port it pauses 3 s; an interrupt cuts the pause short and
				// is ignored.
				this.port.close();
				try{
					Thread.sleep(3000);
				}catch(InterruptedException e){}
			}
			this.port = null;
		   boolean portFound = false;
	       CommPortIdentifier masterId = null;
	       CommPortIdentifier portId;
	        
	       Enumeration ports = CommPortIdentifier.getPortIdentifiers();
	       
	       while (ports.hasMoreElements())
	       {
	          portId = (CommPortIdentifier)ports.nextElement();
	          System.out.println("ECRID : "+ecrId+" port : name "+portId.getName() +" owner "+portId.getCurrentOwner()+" portType "+portId.getPortType()+" owned "+portId.isCurrentlyOwned());
	          
	          // Matching ignores case and accepts the name with or without "/dev/", so
	          // "/dev/ttyUSB0" matches an identifier named "ttyUSB0".
	          String usbPortName = portName.replace("/dev/", "");
	          if(portId.getName().equalsIgnoreCase(portName)||portId.getName().equalsIgnoreCase(usbPortName))
	          {
	        	  AppLog.info(this,"Found port: "+portName);
	             portFound = true;
	             masterId = portId;
	             break;
	          }
	       }
	       // If enumeration found nothing, a direct lookup is tried. A NoSuchPortException shows a
	       // forced error dialog and returns false.
	       if(!portFound){
	    	   try{
	    		   masterId = CommPortIdentifier.getPortIdentifier(portName);
	    	   }catch(NoSuchPortException nspe){
	    		   AppLog.error(this, nspe);
	    	        GuiUtils.errorDialogForceShow(AppContext.mainFrame, logTag+": port incorect : \""+portName+"\". Corectati si APOI apasati OK!!",UiMessages.nuPotContinua);
	    	   		return false;
	    	   }
	       }
	       SerialParams params = new SerialParams();
	       
	       params.portName = this.portName;
	       params.baudRate = this.baudRate;
	       params.setDataBits(8);
	       params.setStopBits(1);
	       params.setParity(0);
	       // Waits up to 10000 ms to gain ownership; a busy port raises PortInUseException, which
	       // the catch below handles.
	       this.port = (SerialPort)masterId.open(logTag,10000);
	       this.port.setSerialPortParams(params.baudRate,params.getDataBits(),params.getStopBits(),params.getParity());
	       
	       this.inputStream = this.port.getInputStream();
	       this.outputStream = this.port.getOutputStream();

	       return true;

		}catch(PortInUseException piu){
			// Every failure path closes the port if it was opened and falls through to return
			// false.
			GuiUtils.errorDialogForceShow(AppContext.mainFrame,logTag+" ECRID : "+ecrId+" : port ocupat : \""+portName+"\" .<br> Verificati ce aplicatii folosesc portul, SAU incercati mai tarziu, SAU restart",UiMessages.nuPotContinua);
			if(this.port != null){
				this.port.close();
			}
		}catch(UnsupportedCommOperationException e){
			AppLog.error(this, e);
			if(this.port != null){
				this.port.close();
			}
		}catch(IOException e){
			AppLog.error(this, e);
			if(this.port != null){
				this.port.close();
			}
		}
		return false;
	
	}
	
	@Override
	public final void close(){
		if(printerSession != null){
			// shutdown is called on the class, and only when this driver holds a session.
			PrinterSession.shutdown();
		}
		if(this.port != null){
			this.port.close();
		}
	}
	
	@Override
	public final String getDescription() {
		return this.getClass().getName() + " ECRID : "+ecrId;
	}
}
