/*
 * A SerialDriver variant that reaches the device over TCP, reusing the parent's lists, listener
 * and stream fields. It passes no baud to the parent. portName is split on '=' into prefix, host
 * and port; openPort closes any earlier socket, waits 3 s, connects, and exposes the socket
 * streams.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

import ro.deversoft.utils.noarch.Validators;

public final class SocketDriver extends SerialDriver{
		private Socket socket;
		
        public SocketDriver(String portName, ReceiptCallback callback,int ecrId){
        	super(portName,null,callback,ecrId);
        	
        }
        
        @Override
	    public final boolean openPort(){
			try {
		           if(this.socket != null){
		               try {
						this.socket.close();
		               } catch (IOException e) {
					}
		               try{
		            	   Thread.sleep(3000);
		               }catch(InterruptedException e){}
		           }
		           this.socket = null;
				   // portName holds "<prefix>=<host>=<port>"
				   Vector<String> parts=  TextUtils.split(this.portName,'=');
				   // Fewer than three parts, a host that fails correctString or a non-integer port
				   // logs a fatal error and exits; "x=host=4999" is a valid value.
				   if(parts.size() <3 || ! Validators.correctString( parts.get(1) ) || ! Validators.correctInteger( parts.get(2) ) ){
					   AppLog.fatal(this,"Configurare incorecta . Eroare fatala!!");
					   TextUtils.exitApplication();
				   }
					String host = parts.get(1);
					int port = Integer.parseInt( parts.get(2) );
		           
			        socket = new Socket( );
			        
			        InetSocketAddress address = new InetSocketAddress(host,port);
			        
			        socket.connect( address );
			        // A read blocks for at most 10 s; no timeout is passed to connect.
			        socket.setSoTimeout(10000);
			        this.inputStream = socket.getInputStream();
			        this.outputStream = socket.getOutputStream();

		       return true;
			} catch (IOException e) {
				AppLog.error(this, e);
				if( null != this.socket ) {
					try {
						this.socket.close();
					} catch (IOException e1) { }
				}
				return false;
			}
	    }

}
