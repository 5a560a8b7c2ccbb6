/*
 * Turns hex strings into the forms chosen by a format name, matched against entries of NFCGears's
 * format lists, and logs the choice through the shared logger. convertPostFormat hands the data to
 * one private decoder, and a format matching no entry returns the data unchanged. hexToDecBytewise
 * and hexToBigDec catch a NumberFormatException from non-hex input; the other decoders let it
 * reach the caller.
 */
package com.garrobex.nfcgears;

import com.garrobex.loggerlib.Logger;

import java.math.BigInteger;

public class DataFilter {

    public static String convertNFCFormat(String format, String data) {
		// Only the first NFC format reverses the order of two-digit pairs, "A1B2C3" becoming
		// "C3B2A1"; an odd length makes the last substring start at -1 and throw.
		if(format.contentEquals(NFCGears.NFC_DATA_FORMAT_LIST[0])) {
			Logger.gLogger.putt("convert to Scanfob format\n");
			int i = data.length();
 			String revdata = "";
			while(i>0) {
			    revdata = revdata + data.substring(i-2,i);
			    i -= 2;
			}
                    data = revdata;
            			}			
		return data;
    }
    
    public static String convertUserDataPostFormat(String format, String data) {
		if(format.contentEquals(NFCGears.POST_USER_DATA_FORMAT_LIST[0])) {
			Logger.gLogger.putt("post received Raw values\n");
	                data = convertPostFormat(format, data);
                }
                else if(format.contentEquals(NFCGears.POST_USER_DATA_FORMAT_LIST[1])) {
			Logger.gLogger.putt("post received RFID Journal 2013 values\n");

		}			
		return data;
    }

    public static String convertPostFormat(String format, String data) {
		if(format.contentEquals(NFCGears.POST_DATA_FORMAT_LIST[0])) {
			Logger.gLogger.putt("post received HEX values\n");
		}
		else if(format.contentEquals(NFCGears.POST_DATA_FORMAT_LIST[1])) {
			Logger.gLogger.putt("try to convert ASCII\n");
			data = hexToAscii(data);
		}			
		else if(format.contentEquals(NFCGears.POST_DATA_FORMAT_LIST[2])) {
			Logger.gLogger.putt("try to convert HEX to DEC\n");
			String temp = hexToBigDec(data);
                        // An empty result means the input was not hex, and the original is kept.
                        if(temp.length()>0)
                            data = temp;
		}			
		else if(format.contentEquals(NFCGears.POST_DATA_FORMAT_LIST[3])) {
			Logger.gLogger.putt("try to convert ASCII to DEC BYTEWISE\n");
			data = hexToDecBytewise(data);
		}			
		else if(format.contentEquals(NFCGears.POST_DATA_FORMAT_LIST[4])) {
			Logger.gLogger.putt("try to convert HEX to DEC CONVERSION\n");
			data = hexToDec(data);
		}			
		else if(format.contentEquals(NFCGears.POST_DATA_FORMAT_LIST[5])) {
			Logger.gLogger.putt("try to convert HEX to RFID Journal 2013\n");
			data = hexToRFIDJournal2013(data);
		}
		return data;
    }
    
    /**
     * Reads pairs from the end back to the start and keeps characters only after a 0x02 byte; 0x14
     * becomes a comma, zero bytes and both markers are dropped, and 0x1A does not stop the scan:
     * "1A41144202" is read as 02 42 14 41 1A and gives "B,A".
     */
    private static String hexToRFIDJournal2013(String data) {
        Logger.gLogger.putt("hexToRFIDJournal2013\n");
        Logger.gLogger.putt("data in hex: %s\n", data);
		String result = "";
    
        boolean	start = false;
        int c;
		byte[] buf ;
		if(data!=null && data.length()>1) {
	    	buf = data.getBytes();
  	    	for( int j=buf.length-1; j>0; j-=2 )
            {
            	String str = data.substring(j-1, j+1);
    			c = Integer.decode("0x"+str);
    	    	Logger.gLogger.putt("decoded value: %d\n", c);
    	    	switch(c) {
    	    	case 2:
    	    		start = true;
    	    		Logger.gLogger.putt("start marker found\n");
    	    		break;
    	    	case 0x1a:
    	    		Logger.gLogger.putt("end marker found\n");
    	    		break;
    	    	default:
    	    		if(c == 0x14) {
    		    		Logger.gLogger.putt("separator found\n");
		    			c = 0x2c; // ','
    	    		}
            		if(start && c!=0) {
		    			result += String.format("%c", c);
    	    		}
    	    	}
            }
		}
		return result;
    }
    
    private static String hexToAscii(String data) {
		String result = "";
    
		int c;
		byte fc[] ;
		if(data!=null && data.length()>1) {
	    	fc = data.getBytes();
	    	int k = 0;
	    	// A first character of code 0x7F is skipped, a trailing unpaired digit ignored, zero
	    	// bytes dropped and the result trimmed: "48690A" gives "Hi".
	    	if( fc[k] == 0x7f) {
	    		k++;
	    	}
	    	while(k<(fc.length-1)) {
	    		c =  Integer.decode("0x"+data.substring(k, k+2));
	    		k += 2;
               	if(c!=0)
                    result += String.format("%c", c);
            }
		}
                return result.trim();
    }
	
    /**
     * Pairs become decimals joined without separators, "0AFF" giving "10255"; a pair that fails to
     * parse empties the text built so far, and later pairs are still appended.
     */
    private static String hexToDecBytewise(String data) {
		String result = "";
    
		byte[] fc = data.getBytes();
		String temp;
	    for(int k=0; k<(fc.length-1);) {
	    	temp = data.substring(k, k+2);
	    	k += 2;
           	try {
                result += String.format("%d", Integer.decode("0x"+temp));
           	}
	    	catch (NumberFormatException e) {
                    result = "";
	    		}
	    	}
            return result;
    }

    private static String hexToDec(String val) {
        long H;
        long L;
        String result;

        // Past eight digits, the first eight and the rest are parsed apart and the rest
        // zero-padded to ten digits, so "0000000100000002" gives "10000000002"; shorter input is
        // only padded, "FF" giving "0000000255".
        if(val.length()>8) {
            String val1 = val.substring(0, 8);
            String val2 = val.substring(8);
       	 
            H = Long.parseLong(val1, 16);
            L = Long.parseLong(val2, 16);

            result = String.valueOf(H) + String.format("%010d", L);
        }
        else {
            L = Long.parseLong(val, 16);
            result = String.format("%010d", L);
        }

        return result;
    }

    private static String hexToBigDec(String val) {
        try {
            // "FF" gives "255"; an empty or non-hex string gives an empty result.
            BigInteger bigI = new BigInteger(val, 16);
            return bigI.toString();
        }
        catch (NumberFormatException e) {
            return "";
        }
    }
   
}
