/*
 * Reassembles messages from a byte stream that arrives in pieces. Callers append chunks to a
 * shared ByteCache and then call getMessage: getHeader looks for a blank-line terminator and
 * parses the header, and getMessage then takes a body of the header's content length for NOTI,
 * POST and LOG messages. A header whose body has not fully arrived is kept in the message field
 * and finished on a later call, and a null result means more bytes are needed.
 */
package com.synolor.gegw.aoi.parser;

import com.synolor.gegw.aoi.protocol.AoiMethod;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.LOG;
import com.synolor.gegw.aoi.protocol.NotiPostBase;

import unnamed.MessageParseException;
import unnamed.ValidationException;

/** 
* Buffers incoming bytes and parses complete messages from them.
*/
public class ByteBufferedMessageParser extends AbstractMessageParser {

	ByteCache cache = new ByteCache();
	static byte CR ='\r';
	static byte endline ='\n';
	private IAoiMessage message;
	
	public void appendBytes(byte[] abytes){
		cache.append(abytes);
	}

	/**
	 * Copies the slice from offset to offset+len into a new array before caching it.
	 */
	public void appendBytes(byte[] abytes, int offset, int len){
		byte[] nbytes  = new byte[len];
		System.arraycopy(abytes, offset, nbytes, 0, len);
		cache.append(nbytes);
	}
	
	@Override
	public IAoiMessage getMessage() throws MessageParseException, ValidationException {
		IAoiMessage header;
		// A header kept from an earlier call is reused without rescanning and then cleared, so it
		// is used only once.
		if (message ==null) {
			 header = getHeader();
			 if (header ==null) {
				return null;
			}
		}else {
			header = message;
			message = null;
		}
		
		if (header.getType() == AoiMethod.NOTI || header.getType() ==AoiMethod.POST || header.getType() == AoiMethod.LOG) {
			int clength = 0;
			if (header.getType() == AoiMethod.NOTI || header.getType() ==AoiMethod.POST) {
				clength = ((NotiPostBase)header).getContentLength();
			}else {
				clength = ((LOG)header).getContentLength();
			}			
			if (clength > 0) {
				// The body is incomplete, so the header is parked and null is returned; for
				// example, a content length of 100 with 60 bytes cached waits for 40 more.
				if (cache.length() < clength ) {
					//fully msg is not ready
					message = header;
					return null;
				}else {
					if (header.getType() == AoiMethod.NOTI || header.getType() ==AoiMethod.POST) {
						((NotiPostBase)header).setContent(cache.delete(0, clength)); 
					}else {
						((LOG)header).setContent(cache.delete(0, clength));
					}					
					// Drops a '\n' and then a '\r\n' that follow the body, if present.
					if (cache.length >0 && cache.cache[0] == endline) {
						cache.delete(0, 1);
					}
					if (cache.length >= 2 && cache.cache[0] == CR && cache.cache[1] ==endline) {
						cache.delete(0, 2);
					}
				}

			}
		}
		try {
			header.validate();
		} catch (ValidationException e) {
			e.printStackTrace();
			throw new MessageParseException(header, e.getStatusCode());
		}
		return header;
	}
	
	private IAoiMessage getHeader() throws MessageParseException, ValidationException{
		int idx = -1;
		boolean containWin = false;
		byte[] mbytes = new byte[0];
		IAoiMessage header = null;
		int begin = 0;
		// Resumes three bytes before the previous scan's end, so a four-byte terminator split
		// across appends is still found.
		if(cache.last>=3){
				begin = cache.last -3;
		}
		for(int i=begin, len = cache.length(); i<len; i++){
			if(cache.cache[i]==endline){
				if(i+1<=len-1 && cache.cache[i+1] ==endline){
					containWin = false;
					idx = i +2;
					break;
				}
			}else if (cache.cache[i] == CR) {
				if(i+3<=len-1 && cache.cache[i+1] ==endline &&  cache.cache[i+2]==CR && cache.cache[i+3] ==endline){
					containWin = true;
					idx = i +4;
					break;
				}
			}
		}
		if(idx>0){				
			mbytes = cache.delete(0, idx);			
			cache.last =0;			
			if (containWin) {
				mbytes = processWindows(mbytes);
			}
			header = HeaderParser.parseHeader(mbytes);	
		}else {
			if(cache.getBytes().length >0){
				cache.last = cache.getBytes().length -1;
			}
		}
		
		return header;
	}
	
	/**
	 * Collapses each '\r\n' to '\n' in place and returns a trimmed copy, keeping any lone '\r';
	 * for example, 'A\r\nB' (4 bytes) becomes 'A\nB' (3 bytes).
	 */
	public static byte[] processWindows(byte[] data){		
		int len = data.length;
		int i=0;
		int j=0;
		while(i<len){
			if(data[i] == '\r'&& i+1 <=len-1 && data[i+1] == '\n'){
				data[j] = data[i+1];
				i=i+1;
			}else {
				data[j]=data[i];
			}
			i++;
			j++;
		}
		byte[] results = new byte[j];
		System.arraycopy(data, 0, results, 0, j);
		return results;
	}

	public void clear() {
		cache.delete(0, cache.length());
		message = null;
	}
}
