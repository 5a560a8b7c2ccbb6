/*
 * Writes text, bytes and hex dumps to one log file, flushing each write through both the character
 * writer and the byte stream. open must succeed first; until then the writers put nothing in the
 * file, and gLogger is the shared instance other classes log through. Each writer first compares
 * the file size with an optional limit and, when it is exceeded, truncates the file through reopen
 * before writing, so one message can still carry the file past the limit. putt variants prefix a
 * local timestamp and the thread id; put and putHex variants add no tag.
 */
package com.garrobex.loggerlib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.IllegalFormatException;

//This class easy save text message to log file.
public class Logger {
	private FileOutputStream file;
	/**
	 * Null before the first open and after a failed one; most writers return early while it is
	 * null.
	 */
	private OutputStreamWriter fileStream;
	 
	public final static boolean DEFAULT_LOGGING = true;
	
	public final static long FILE_NO_LIMIT = 0;
	public final static long DEFAULT_LIMIT = 4096L; //4KB
	
	/**
	 * Held in bytes, while setFileLengthLimit takes kilobytes.
	 */
	private long  m_lFileLengthLimit = 0;
	private String m_sFileName = "";

	/**
	 * Shared instance; it writes nothing until open has succeeded.
	 */
	public static Logger	gLogger = new Logger();
        public Logger() {
    
    }
	
	//open file for logging. if append == false logging starts from the beginning of file.
	public boolean open(String sFileName, boolean append) {
		boolean result;
		
		// Kept even when opening fails, so reopen and clear use the same path.
		m_sFileName = sFileName;
		try {
			file = new FileOutputStream(m_sFileName, append);
			fileStream = new OutputStreamWriter(file);
			// Goes through putt, so each opened log begins with a timestamped "Log opened" line.
			putt("Log opened\n");
		} catch (IOException e) {
			e.printStackTrace();
			// A null writer makes open return false and later writers skip their output.
			fileStream = null;
		}
		result = fileStream != null;
		return result;
	}

	/**
	 * Reopens the stored path and restores the caller's limit afterwards; the writers pass false
	 * so the file starts empty.
	 */
	protected boolean reopen(boolean append) {
	    // The closing and opening lines go through putt, whose size check would start over again.
	    long limit = m_lFileLengthLimit;
	    m_lFileLengthLimit = FILE_NO_LIMIT;
	    close();
	    boolean result = open(m_sFileName, append);
	    m_lFileLengthLimit = limit;
	    return result;
	}
	
	/**
	 * Size of the file behind the open stream; once the stream is closed the channel throws an
	 * IOException.
	 */
	protected long getFileSize() throws IOException {
	    return file.getChannel().size();
	}
	
	/**
	 * Writes a tagged "Close log" line, then flushes and closes writer and stream; the fields keep
	 * their closed objects, so isOpened, not a null check, shows a closed log.
	 */
	public void close() {
	    if(fileStream != null) {
	        putt("Close log\n");
            	try {
		    	fileStream.flush();
			fileStream.close();
            		file.flush();
			file.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
	    }
	}
	
    /**
     * Works only on an open log and otherwise returns false; it returns whether the delete
     * succeeded, and on success reopen(false) makes a fresh file that gets the success message and
     * a start banner.
     */
    public boolean clear() {
        if (isOpened()) {
            String strMessage;
            boolean bResult;

            close();
            File file = new File(m_sFileName);
            bResult = file.delete();
            if (bResult) {
                reopen(false);
                strMessage = "Log removed successfully.";
            }
            else
                strMessage = "Couldn't remove log.";
            putt("%s\n", strMessage);
            putt("=== Start new log ===\n");
            return bResult;
        }
        return false;
    }
	
	public boolean isOpened() {
	    // False before any open; afterwards it follows the channel, which close shuts.
	    if(file==null)
	        return false;
	    else return file.getChannel().isOpen();
	}
	
	public void put(char c) {
	    if(fileStream==null)    return;
                try{
                    // Size limit: once the file is larger than m_lFileLengthLimit bytes, it is
                    // truncated before this write. FILE_NO_LIMIT (0), the initial value, turns
                    // this off. Every writer below does the same check.
                    if(getFileSize() > m_lFileLengthLimit && m_lFileLengthLimit!=FILE_NO_LIMIT) 
                        reopen(false);
                    fileStream.write(c);
                    // Flushing the writer and then the stream puts each call's text in the file at
                    // once.
                    fileStream.flush();
                    file.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	//write text into log. Open file after close.
	public void put(char[] chars) {
	    if(fileStream==null)    return;
                try{
                    if(getFileSize() > m_lFileLengthLimit && m_lFileLengthLimit!=FILE_NO_LIMIT) 
                        reopen(false);
                    fileStream.write(chars,0,chars.length);
                    fileStream.flush();
                    file.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	//write text into log. Open file after close.
	public void put(String sString) {
		if(fileStream==null)	return;
			try{
	            if(getFileSize() > m_lFileLengthLimit && m_lFileLengthLimit!=FILE_NO_LIMIT) 
	                reopen(false);
	            fileStream.write(sString,0,sString.length());
	            fileStream.flush();
	            file.flush();
		}catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bytes that Character.isDefined accepts are written as characters, others as bracketed hex,
	 * then a line break. Bytes widen to signed ints, so 0x80 to 0xFF become negative and are never
	 * defined, while %02X adds 256 to a negative Byte: {0x41, 0xC3} gives "A[C3]".
	 */
	public void put(byte[] data) {
	    if(fileStream==null)    return;
                int count = data.length;
                try{
                    if(getFileSize() > m_lFileLengthLimit && m_lFileLengthLimit!=FILE_NO_LIMIT) 
                        reopen(false);
	    for(int i=0; i<count;i++) {
            	if(Character.isDefined(data[i])) {
            		fileStream.write((char) data[i]);
                }
            else {
                String input = String.format("[%02X]", data[i]);
                fileStream.write(input,0,input.length());
            }
	    }
        	fileStream.write("\n");
	    	fileStream.flush();
		    file.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes every byte as bracketed hex, e.g. {0x0A, 0xFF} as "[0A][FF]", then a line break.
	 */
	public void putHex(byte[] data) {
        try{
            if(getFileSize() > m_lFileLengthLimit && m_lFileLengthLimit!=FILE_NO_LIMIT) 
                reopen(false);
	        int count = data.length;
            for(int i=0; i<count; i++) {
                String input = String.format("[%02X]", data[i]);
                fileStream.write(input,0,input.length());
            }
            fileStream.write("\n",0,1);
            fileStream.flush();
            file.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * write data as HEX using limits in size
	 * @param data sourced data buffer
	 * @param limitSize size of data will be shown
	 */
	public void putHex(byte[] data, int limitSize) {
        // -1 means the whole array and a larger size is clamped to its length; any other negative
        // prints only the line break.
        if(limitSize==-1) {
    		limitSize = data.length;
    	}

    	if(limitSize>data.length)
    		limitSize = data.length;

	    if(fileStream==null)    return;
                try{
                    if(getFileSize() > m_lFileLengthLimit && m_lFileLengthLimit!=FILE_NO_LIMIT)
                        reopen(false);
        	        for(int i=0; i<limitSize; i++) {
        	            String input;

        	        try{
        	            // Control bytes print as hex, others through %c, which throws for negative
        	            // bytes (0x80 to 0xFF); the catch turns those into hex too, so 0x0A, 0x41
        	            // and 0xC3 give "[0A]", "A" and "[C3]".
        	            if( !Character.isLetterOrDigit(data[i]) && Character.isISOControl(data[i])) {
        	                    input = String.format("[%02X]", data[i]);
        	            }
        	            else {
        	                    input = String.format("%c", data[i]);
        	            }
                }
        	        catch (IllegalFormatException e) {
                    	input = String.format("[%02X]", data[i]);
                    }
                    fileStream.write(input,0,input.length());
                }
                fileStream.write("\n",0,1);
                fileStream.flush();
		    file.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two hex digits and a space per byte, with a line break after every wrapSize bytes; wrapSize
	 * 0 makes the modulo throw ArithmeticException, which neither catch handles.
	 */
	public void putHex2D(byte[] data, int wrapSize) {
	    if(fileStream==null)    return;
        try{
            if(getFileSize() > m_lFileLengthLimit && m_lFileLengthLimit!=FILE_NO_LIMIT)
                reopen(false);
        	        for(int start=0; start<data.length;) {
        	            String input;

        	        try {
            	            input = String.format("%02X ", data[start]);
                    }
        	        catch (IllegalFormatException e) {
                    	input = String.format("%02X ", data[start]);
                    }
                    // start grows before the test, so wrapSize 2 and bytes 01 02 03 give "01 02 "
                    // and then "03 " on the next line.
                    if(++start%wrapSize==0)
                    	input = input + "\n";
                    fileStream.write(input,0,input.length());
                }
                fileStream.write("\n",0,1);
                fileStream.flush();
		    	file.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Letters and digits print as themselves, other chars as their code in bracketed hex, which
	 * takes more than two digits above 0xFF: a space gives "[20]", "€" gives "[20AC]".
	 */
	public void putHex(char[] data) {
        if(fileStream==null)    return;
                try{
                    if(getFileSize() > m_lFileLengthLimit && m_lFileLengthLimit!=FILE_NO_LIMIT) 
                        reopen(false);
        	    int count = data.length;
		    String input;

        	    for(int i=0; i<count; i++) {
        	        if(Character.isLetterOrDigit(data[i])) {
           	                input = String.format("%c", data[i]);
       			}
        	        else {
       	                input = String.format("[%02X]", (int) data[i]);
       			}
        	        fileStream.write(input, 0, input.length());
        	    }
        	    fileStream.write("\n",0,1);
		    	fileStream.flush();
		        file.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	//write text into log with time and thread tag. Open file after close.
	public void putt(char [] string) {
	    if(fileStream==null)    return;
        	Calendar cal = Calendar.getInstance();
        	// The tag holds the local date, the time to milliseconds and the thread id; no line
        	// break is added, so messages end with their own \n.
        	String sTag = String.format("%tF %tT.%tL [%d]: ", cal, cal, cal, Thread.currentThread().getId());
                try{
                    if(getFileSize() > m_lFileLengthLimit && m_lFileLengthLimit!=FILE_NO_LIMIT) 
                        reopen(false);
                    fileStream.write(sTag);
                    fileStream.write(string, 0, string.length);
                    fileStream.flush();
                    file.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	//write text into log with time and thread tag. Open file after close.
	public void putt(String sString) {
        	Calendar cal = Calendar.getInstance();
        	String sTag = String.format("%tF %tT.%tL [%d]: ", cal, cal, cal, Thread.currentThread().getId());
	    if(fileStream==null)    return;
                try{
                    if(getFileSize() > m_lFileLengthLimit && m_lFileLengthLimit!=FILE_NO_LIMIT) 
                        reopen(false);
                        fileStream.write(sTag);
                        fileStream.write(sString,0,sString.length());
                        fileStream.flush();
                        file.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void putt(String sString, Object...  va_list) {
    	Calendar cal = Calendar.getInstance();
    	String sTag = String.format("%tF %tT.%tL [%d]: ", cal, cal, cal, Thread.currentThread().getId());
	    if(fileStream==null)    return;
            try{
                if(getFileSize() > m_lFileLengthLimit && m_lFileLengthLimit!=FILE_NO_LIMIT) 
                    reopen(false);
                // A bad pattern throws an IllegalFormatException, which neither catch handles, so
                // it reaches the caller.
                String sOut = String.format(sString, va_list);
                fileStream.write(sTag);
                fileStream.write(sOut,0,sOut.length());
                fileStream.flush();
                file.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
    public String getFilename() {
    	return m_sFileName;
    }

    public void setFileLengthLimit(long limit_kByte) {
        // Kilobytes to bytes: 4 gives 4096; 0 turns the limit off.
        m_lFileLengthLimit = limit_kByte * 1024;
    }
	
}
