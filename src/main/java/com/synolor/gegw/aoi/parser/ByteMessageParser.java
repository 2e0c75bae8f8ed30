/*
 * Parses one complete message held in a single array. It finds the end of the header at the first
 * blank line, in '\n\n' or '\r\n\r\n' form, normalizes Windows line endings, parses the header,
 * and then attaches the body for NOTI, POST and LOG types.
 */
package com.synolor.gegw.aoi.parser;

import com.synolor.gegw.aoi.protocol.AoiMethod;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.LOG;
import com.synolor.gegw.aoi.protocol.NotiPostBase;
import com.synolor.gegw.aoi.protocol.StatusCode;

import unnamed.MessageParseException;
import unnamed.ValidationException;

/** 
* Parses a complete message held in a single byte array.
*/
public class ByteMessageParser {

	private static final byte endline = '\n';
	private static final byte CR = '\r';

	public static IAoiMessage parseMessage(byte[] byteArray) throws MessageParseException, ValidationException {
		
		IAoiMessage header = null;
		int idx = 0;
		boolean containWin = false;
		for(int i=0, len = byteArray.length; i<len; i++){
			if(byteArray[i] == endline){
				if(i+1<=len-1 && byteArray[i+1] ==endline){
					containWin = false;
					idx = i + 2;
					break;
				}
			} else if (byteArray[i] == CR) {
				if(i+3<=len-1 && byteArray[i + 1] ==endline 
						&& byteArray[i + 2] == CR 
						&&  byteArray[i+3] ==endline){
					containWin = true;
					idx = i + 4;
					break;
				}
			}
		}
		// No terminator was found, because any match sets idx to at least 2, so the message is
		// rejected.
		if (idx == 0) {
			throw new ValidationException(StatusCode._402);
		}
		byte[] mbytes = new byte[idx];
		System.arraycopy(byteArray, 0, mbytes, 0, idx);	
		
		if (containWin) {
			mbytes = ByteBufferedMessageParser.processWindows(mbytes);
		}
		header = HeaderParser.parseHeader(mbytes);
		
		if (header.getType() == AoiMethod.NOTI || header.getType() ==AoiMethod.POST) {
			int contentLength = ((NotiPostBase)header).getContentLength();
			// Example: 30 bytes with a 20-byte header leave 10, so a content length of 12 is
			// rejected; bytes past the content length are ignored.
			if (contentLength < 0 || contentLength > byteArray.length - idx) {
				throw new ValidationException(StatusCode._402);
			}
			byte[] contentBytes = new byte[contentLength];
			System.arraycopy(byteArray, idx, contentBytes, 0, contentBytes.length);			
			((NotiPostBase)header).setContent(contentBytes);			
			
		}else if (header.getType() == AoiMethod.LOG){
			
			// LOG takes every remaining byte without consulting any content length.
			byte[] logCont = new byte[byteArray.length -idx];
			System.arraycopy(byteArray, idx, logCont, 0, logCont.length);
			((LOG)header).setContent(logCont);			
		}
		return header;
	}
}
