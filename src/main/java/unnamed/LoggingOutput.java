package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/** 
 *  It's just a wrapper over OutputStream with logging support.
 *  
 */
public final class LoggingOutput{
	private OutputStream out;
	ReceiptLog listener;
	
	private LoggingOutput(OutputStream o){
		this.out = o;
		this.listener = null;
	}
	
	/**
	 * marker is unused; this builds the same wrapper as the private constructor.
	 */
	public LoggingOutput(OutputStream o, byte marker){
		this(o);
	}
	
	/**
	 * Writes the bytes (when not null) and flushes the stream.
	 *
	 * @return false if an I/O error occurred
	 */
	public synchronized boolean writeBytes( byte[] data ){
		try{
			if(data != null){
				out.write(data);
				String mesg = "WRITING: ["+HexFormat.toHex(data) + "]";
				if(listener == null){
					AppLog.debug(this, mesg);
				}else{
					listener.debug(this, mesg);			
				}
			}
			// flush also runs when data is null, so a null write only flushes.
			this.out.flush();
		}catch(IOException e){
			// The error goes to the listener when one is set, or else to AppLog; the stack trace
			// is not logged.
			if(listener == null){
				AppLog.error(this,">>>>>>>>>>>>>>>>>>>>> I/O WRITE EXCEPTION <<<<<<<<<<<<<<<<<<<<");
			}else{
				listener.error(this,">>>>>>>>>>>>>>>>>>>>> I/O WRITE EXCEPTION <<<<<<<<<<<<<<<<<<<<");
			}
			return false;
		
		}
		return true;
	}
	
	
}
