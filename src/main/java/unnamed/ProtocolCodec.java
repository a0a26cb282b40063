/*
 * Turns semicolon-separated text commands into framed byte messages wrapped in ProductItem, and
 * parses device replies into EcrMessage. parseCommand dispatches on the first character and
 * rewrites the line into device command text. buildFrame then wraps that text as a 10 byte, the
 * text, CR, and a two-byte CRC taken over the text plus CR. parseResponse reads a header, counts
 * semicolons and picks handling from the byte after the second one, passing 'A' replies to
 * parseTypeA and readField. Parsing errors are logged and turned into null or a failed message
 * instead of propagating.
 */
package unnamed;

import java.util.Map;
import java.util.Vector;

import ro.deversoft.utils.noarch.Validators;

public class ProtocolCodec
{ 	
	/**
	 * decimalesBucati is the number of implied decimals shifted into sale prices, and
	 * decimalesTotal does the same for 'T' amounts; deptList is not read. An empty line throws
	 * from charAt before the try, so that error reaches the caller.
	 */
	public static ProductItem parseCommand(String line, int decimalesBucati, int decimalesTotal, Map<Integer,Integer> deptList) 
	{
		char command = line.charAt(0);

		try{
			switch (command)
			{
			case 'A':
				int firstSemicomma = line.indexOf(';');
				// tail keeps its leading ';', so the original fields survive after the letter A.
				// An 'X' anywhere in tail wins over a 'Z', and a tail with neither yields null.
				String tail = line.substring(firstSemicomma, line.length());
				String header = "A" + tail;

				if(tail.contains("X")){
					return new ProductItem(buildFrame(header),ItemType.X,line);
				}else if(tail.contains("Z")){
					return new ProductItem(buildFrame(header),ItemType.ZGOLIRE,line);
				}else return null;
			case 'X':
				return new ProductItem(buildFrame("A;;;X;;;"),ItemType.X,line);
			case 'Z':
				// Any '0' in the rest of the line gives an X report, so "Z;0" and "Z;10" both
				// become "A;;;X;;;", while "Z;1" becomes "A;;;Z;;;". A line without ';' throws in
				// substring and returns null.
				String report = line.substring(line.indexOf(';'),line.length());
				if(report.contains("0")){
					report = "A;;;X;;;";
					AppLog.debug("Wrapper","X : fullmessage : \""+report+"\"");
					return new ProductItem(buildFrame(report),ItemType.X,line);
				}else{
					report = "A;;;Z;;;";
					AppLog.debug("Wrapper","Z : fullmessage : \""+report+"\"");
					return new ProductItem(buildFrame(report),ItemType.ZGOLIRE,line);
				}
			case 'S':
				// sale line: after the first ';' come name, price, quantity, tax label, department and operator

				int pos=2;
				// vectDep runs from index 2 to the next ',', so "S,1,0;Apa;3.50;2;A;1;0;" gives
				// vectDep "1", name "Apa", price "3.50", quantity "2", tax "A", department "1" and
				// operator "0". Every field, the operator included, must end with ';', or indexOf
				// returns -1 and substring throws.
				int aux = line.indexOf(',',pos);
				String vectDep = line.substring(pos,aux);
				pos = line.indexOf(';',pos)+1;
				String produsNou = line.substring(pos,line.indexOf(';',pos));
				
				pos = line.indexOf(';',pos)+1;
				String priceStr = line.substring(pos,line.indexOf(';',pos));
				pos = line.indexOf(';',pos)+1;
				String cantStr = line.substring(pos,line.indexOf(';',pos));
				pos = line.indexOf(';',pos)+1;
				String taxLabel = line.substring(pos,line.indexOf(';',pos));
				pos = line.indexOf(';',pos)+1;
				String deptStr = line.substring(pos,line.indexOf(';',pos));
				pos = line.indexOf(';',pos)+1;
				String operator = line.substring(pos,line.indexOf(';',pos));
				// The name is padded through TextUtils.pad to width 22 with spaces and then
				// upper-cased; ProductItem still gets the raw produsNou.
				String productName = TextUtils.pad(22, produsNou, ' ', false).toUpperCase();
					
				if(decimalesBucati > 0){
					priceStr = TextUtils.shiftDecimals(priceStr,decimalesBucati);
				}
				double price = TextUtils.parseAmount(priceStr);
				double cant = TextUtils.parseAmount(cantStr);
			    
				// A negative price marks a storno and the sign moves to the quantity: price -3.5
				// with quantity 2 becomes price 3.5 with quantity -2.
				if(price < 0){//Storno
		    		cant = -cant;
		    		price = -price;
		    	}
				
				// Produces "L;<vectDep>;<name>;<price>;<qty>;<tax>;<dept>;<operator>;0;0;".
				String outMessage = "L;"+vectDep+";"+productName
					+ ";"+ AmountFormat.formatAmount(price)
					+ ";"+AmountFormat.formatQuantity(cant)
					+ ";"+taxLabel
					+ ";"+deptStr
					+ ";"+operator
					+";0"
					+";0"
					+";";
				
				byte[] fullMessage = buildFrame(outMessage);
				return new ProductItem(fullMessage,produsNou,price,cant,line);
					         	        
			case 'C':
				// First field is the type, second the value; the frame keeps everything from the
				// first ';' under letter C. Type 1 gives DISCOUNT and type 0 gives ADAOS. Any
				// other integer breaks out and yields null, and a non-integer throws and yields
				// null.
				pos = line.indexOf(';')+1;
				String typeStr = line.substring(pos,line.indexOf(';',pos));
				pos = line.indexOf(';',pos)+1;
				String valStr = line.substring(pos,line.indexOf(';',pos));
				outMessage = "C"+line.substring(line.indexOf(';'), line.length());
				int nativeCode = Integer.parseInt(typeStr);
				double d = TextUtils.parseAmount(valStr);
				
				if(nativeCode == 1){
					return new ProductItem(buildFrame( outMessage ),d,ItemType.DISCOUNT,line);
				}else if(nativeCode == 0){
					return new ProductItem(buildFrame( outMessage ),d,ItemType.ADAOS,line);
					}
					break;

			case 'T':
				// One field gives "E;0;;;;;", as does a non-integer payment type. Type 8 gives the
				// copy frame. A valid amount is shifted, rounded to 2 decimals and placed as
				// "E;<type>;<amount>;;;;". A missing or invalid amount gives "E;<type>;;;;;".
				Vector<String> subFields = TextUtils.split(line,';');
				if(subFields.size() <=1){
					return new ProductItem(buildFrame("E;0;;;;;") , ItemType.TOTAL , line);
				}
				if(subFields.size() >= 2){
					String paymentTypeStr = subFields.get(1);
					if( ! Validators.correctInteger(paymentTypeStr) ) {
						return new ProductItem(buildFrame("E;0;;;;;") , ItemType.TOTAL , line);
					}
					int paymentType = Integer.parseInt(paymentTypeStr);
					if(paymentType ==8){
						return new ProductItem(buildFrame("E;8;;;;;"),ItemType.COPIE,line);
					}
					if( subFields.size() > 2 ){
						String amountStr = subFields.get(2);
						if( Validators.correctDouble(amountStr) ){
							if(decimalesTotal > 0){
								amountStr = TextUtils.shiftDecimals(amountStr,decimalesTotal);
							}
							double amount = Double.parseDouble(amountStr);
							amount = MoneyMath.round(amount, 2);
							String frame = new StringBuilder()
							.append(paymentType).append(";")
							.append( AmountFormat.formatAmount(amount) ).append(";")
							.append(";")
							.append(";")
							.append(";")
							.append("").toString();
							String out3 = "E;"+frame;
							return new ProductItem(buildFrame(out3) , ItemType.TOTAL , line);
						} else {
							String frame = new StringBuilder()
							.append(paymentType).append(";")
							.append(";")
							.append(";")
							.append(";")
							.append(";")
							.append("").toString();
							String out3 = "E;"+frame;
							return new ProductItem(buildFrame( out3 ) , ItemType.TOTAL , line);
						}
					} else {
						String frame = new StringBuilder()
						.append(paymentType).append(";")
						.append(";")
						.append(";")
						.append(";")
						.append(";")
						.append("").toString();
						String out3 = "E;"+frame;
						return new ProductItem(buildFrame( out3 ) , ItemType.TOTAL , line);				
					}
				}
				break;
				
			case 'D':
				// Uses the same frame as a 'T' line with payment type 8.
				return new ProductItem(buildFrame("E;8;;;;;"),ItemType.COPIE,line);
				
			case 'H' : //block keyboard
				return new ProductItem(buildFrame("H;;;;;;"),ItemType.BLOCARE_TASTATURA,line);
				
			case 'F' : //unblock keyboard
				return new ProductItem(buildFrame("F;;;;;;"),ItemType.DEBLOCARE_TASTATURA,line);	
			case 'I':
				int indexSep = line.indexOf(';');
				// Forwards every field from the first ';' unchanged under letter I.
				String subMsg = "I"+line.substring(indexSep, line.length());
				return new ProductItem(buildFrame(subMsg),ItemType.SERTAR,line);
				
			case 'K':
				int semicolon = line.indexOf(';');
				// Takes everything after the first ';', upper-cases it and wraps it as a comment
				// line, so "K;ro123" becomes "X;CUI: RO123;".
				String toPrint = line.substring(semicolon+1, line.length()).toUpperCase();
				toPrint = "X;CUI: "+ toPrint+";";
				return new ProductItem(buildFrame(toPrint),ItemType.COMMENTS,line);
				
			case 'P':
				int i = line.indexOf(';');
				// Keeps the leading ';', upper-cases the rest and prefixes X, so "P;abc;" becomes
				// "X;ABC;".
				toPrint = line.substring(i, line.length()).toUpperCase();
				toPrint = "X"+ toPrint;
				return new ProductItem(buildFrame(toPrint),ItemType.COMMENTS,line);

				
			default:
				break;
			} 
		}catch(Exception e){
			AppLog.error(ProtocolCodec.class.getName(), e);
		}

		return null;
	}
	
	
	/**
	 * Output layout is [10][text bytes][0x0D][CRC high][CRC low], giving msg.length()+4 bytes;
	 * "X;;" yields 7 bytes. Each char keeps only its low 8 bits. infoArray holds 256 bytes, so
	 * text longer than 255 chars throws, and parseCommand's handler turns that into null.
	 */
	private static byte[] buildFrame(String msg){
		int sequence=0;
		byte[] infoArray = new byte[256];
		byte[] fullMessage = new byte[msg.length()+4];
		AppLog.debug("Wrapper","TEXT = "+ msg);
		fullMessage[sequence++]=10;
		int i=0;
		
		while(i < msg.length())
		{         	        	            	           	        
			infoArray[i] = (byte)msg.charAt(i);
			fullMessage[sequence++]=(byte)msg.charAt(i);
			i++;	
		}
		
		infoArray[i++] =(byte)0x0d; //cr
		fullMessage[sequence++] =(byte)0x0d;//cr
		
		// The CRC covers the text and CR only, not the leading 10 byte.
		short ch = Crc16.compute(infoArray, i);
     	fullMessage[sequence++] = (byte)(ch>>8);
     	fullMessage[sequence++] = (byte)ch;
     	        	   
     	return fullMessage;
	}
	
	public static EcrMessage parseResponse(ByteText buffer)
	{
		// Uses the whole array length as the scan limit.
		return parseResponse(buffer.data,buffer.data.length);
	}
	
	/**
	 * The header is the first six bytes or fewer, read as chars. The scan counts ';' up to buflen,
	 * and the byte after the second ';' chooses the handling: 'A' is parsed fully, 'B' and 'F'
	 * mark the message failed, and '7', '3', '1' set responseType 4, 3, 2. A buflen beyond
	 * data.length throws, and the catch marks the message failed.
	 */
	public static EcrMessage parseResponse(byte[] data, int buflen){
		int indexOfSemicolon = 0;
		String hexStr = HexFormat.toHex(data);
		EcrMessage ret  = new EcrMessage(data);
		StringBuilder sb = new StringBuilder();
		char ch;
		int index;
		try{
			indexOfSemicolon = 0;
			sb.delete(0,sb.length());
			for(index=0;index<data.length&&index<6;index++){
				ch = (char)data[index] ;
				sb.append(ch);
			}
			ret.header = sb.toString();
			
			sb.delete(0,sb.length());
			for(index=0;index < buflen; index++){

				if(indexOfSemicolon == 2){
					
					switch((char)data[index]){
						case 'A' : return parseTypeA(ret,data);
						case 'B' : 
							AppLog.warn(ProtocolCodec.class.getName(),"\nWARNING: RESPONSE NOT A: \n"+hexStr);
							return markFailed(ret);
						case 'F' : 
							AppLog.warn(ProtocolCodec.class.getName(),"\nWARNING: RESPONSE NOT A: \n"+hexStr);
							return markFailed(ret);
						case '7' : 
							AppLog.warn(ProtocolCodec.class.getName(),"\nWARNING: RESPONSE NOT A: \n"+hexStr);
							ret.responseType = 4;
							break;
						case '3' : 
							AppLog.warn(ProtocolCodec.class.getName(),"\nWARNING: RESPONSE NOT A: \n"+hexStr);
							ret.responseType = 3;
							break;
						case '1' : 
							AppLog.warn(ProtocolCodec.class.getName(),"\nWARNING: RESPONSE NOT A: \n"+hexStr);
							ret.responseType = 2;
							break;
					}
					// Steps past the examined byte so the separator check looks at the next one;
					// the examined byte itself is never counted as a separator, even when it is
					// ';'.
					index++;
				}
				
					if(index < buflen){
						if(data[index]==';')indexOfSemicolon++;
				}
			}
		}catch(Exception ex){
			ret.failed = true;
			AppLog.error("Wrapper.parse ", ex);
		}
	    
		return ret;
	}
	

    // Type A handler
	private static EcrMessage parseTypeA(EcrMessage ret, byte[] data) 
	{
		// Reads the fields after separators 1, 3, 5, 6 and 8. For "H;0;A;S;x;15;2.50;y;9;" that
		// gives result code 0, a non-empty status, receipt 15, total 2.50 and Z number 9, then
		// stops. An empty code or total becomes 0, while an empty receipt or Z number leaves the
		// old value. Non-numeric text throws, and parseResponse marks the message failed.
		ret.responseType=5;
        int indexOfSemicolon = 0;
        StringBuilder sb = new StringBuilder();
        byte nextSymb;
		for(int index=0;index<data.length;index++)
		{
            if(indexOfSemicolon==1){
                int newIndx = readField(sb,data,index);
                index = newIndx;
                String number = sb.toString();
                if (number.length()>0) ret.resultCode = Integer.parseInt(number);
                else ret.resultCode = 0;
            }
            else if(indexOfSemicolon==3){
                int newIndx = readField(sb,data,index);
                index = newIndx;
                if(sb.length()>0)ret.statusEmpty=false;
                else ret.statusEmpty=true;
            }
            else if(indexOfSemicolon==5){
                int newIndx = readField(sb,data,index);
                index = newIndx;
                String number = sb.toString();
                AppLog.warn("Wrapper.parseTypeA.nrBon = ",number);
                if (number.length()>0) ret.receiptNumber = Integer.parseInt(number);
            }
            else if(indexOfSemicolon==6){
                int newIndx = readField(sb,data,index);
                index = newIndx;
                String val = sb.toString();
                AppLog.warn("Wrapper.parseTypeA.total = ",val);
                if (val.length()>0) ret.total = TextUtils.parseAmount(val);
                else ret.total = 0d;
            }
            else if(indexOfSemicolon==8){
                int newIndx = readField(sb,data,index);
                index = newIndx;
                String number = sb.toString();
                AppLog.warn("Wrapper.parseTypeA.nrZ",number);
                if(number.length()>0) ret.zReportNumber = Integer.parseInt(number);
                break;
            }

			nextSymb = data[index];
			if(nextSymb==';')indexOfSemicolon++;
		}
		return ret;
	}

    /**
     * Leaves the field text in sb and returns the index of the next ';' at or after index, so the
     * caller's separator check counts that ';'. With no ';' left, sb holds the rest and index is
     * returned unchanged.
     */
    private static int readField(StringBuilder sb, byte[] data,int index)
    {
        int newIndex = index;
        sb.delete(0, sb.length());
        int j = index;
        while(j < data.length){
            byte nextByte = data[j];
            if(nextByte==';'){
                newIndex = j;
                break;
            }
            sb.append((char)nextByte);
            j++;
        }
        return newIndex;
    }

    private static EcrMessage markFailed(EcrMessage ret) {
        // Failed replies also get responseType 5, so callers must check failed to tell them apart
        // from a parsed 'A' reply.
        ret.responseType = 5;
        ret.failed = true;
        return ret;
    }

    public static ProductItem testItem(){
    	// Runs a fixed 'T' line through parseCommand with no decimal shifting.
    	return parseCommand("T,1,______,_,__;", 0, 0, null);
    }
    
    public static ProductItem noLicenseItem(){
    	// A fixed 'P' line, which parseCommand turns into an upper-cased X comment frame.
    	return parseCommand("P;----------------;NO LICENSE;----------------;RECEIPTAPP.EXAMPLE;----------------;", 0, 0, null);
    }
    
    
    // Builds refund lines (negated quantity) for the product items with a positive quantity; their
    // prices carry the sale's implied decimals
    public static Vector<ProductItem> buildProductLines(Vector<ProductItem> commands, int decimalesBucati){
    	Vector<ProductItem> ret = new Vector<>();
    	String uprice= "";
    	String itemName = "";
    	String quantity = "";
    	String line ="";
    	int j;
    	// Only PRODUCT items with positive quantity are handled. Their source line is rebuilt with
    	// a '-' before the quantity, so "S,1,0;Apa;350;2;A;1;0;" becomes
    	// "S,1,0;Apa;350;-2;A;1;0;".
    	for(int i=0;i<commands.size();i++){
    		ProductItem product = commands.get(i);
    		if(product.itemType == ItemType.PRODUCT && product.quantity > 0d){
    			line = product.source;
    	        int ix = line.indexOf(';',2)+1;
    	        itemName = line.substring(ix,line.indexOf(';',ix));
    	        
    	        ix = line.indexOf(';',ix)+1;
    	        uprice = line.substring(ix,line.indexOf(';',ix));
    	        ix = line.indexOf(';',ix)+1;
    	        quantity = "-" + line.substring(ix,line.indexOf(';',ix));
    	        
    	        j = line.indexOf(';',ix);
    	        
    	        // Keeps the prefix up to and including the first ';', so parseCommand reads the
    	        // same vectDep again.
    	        String sDep = line.substring(0,line.indexOf(';')+1);
    	        if( itemName.length() > 22 ) {
    	            itemName = itemName.substring(0, 22);
    	        }
    	        String fullMessage = sDep + itemName + ";" + uprice + ";" + quantity + line.substring(j,line.length());
    	        // The raw price is reparsed with decimalesBucati, so the same decimal shift is
    	        // applied as on the sale. Lines that fail to parse are skipped.
    	        ProductItem item = parseCommand(fullMessage, decimalesBucati, 0, null);
    	        if(item != null)ret.add(item);
    		}
    	}
    return ret;
    }

}
