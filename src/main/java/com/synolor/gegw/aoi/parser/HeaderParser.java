/*
 * Parses one header block into a message. The first line picks the class through AoiMethod, and
 * each later line is split at its first colon into a field. MSEQ and Content-Length are then
 * parsed once to reject non-numeric values. An unknown method or bad RSP first line raises
 * ValidationException 400. A bad field line or number raises MessageParseException carrying the
 * partly built message, so the caller can answer it.
 */
package com.synolor.gegw.aoi.parser;

import com.synolor.gegw.aoi.protocol.AoiMessage;
import com.synolor.gegw.aoi.protocol.AoiMethod;
import com.synolor.gegw.aoi.protocol.BYE;
import com.synolor.gegw.aoi.protocol.HB;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.LOG;
import com.synolor.gegw.aoi.protocol.NOTI;
import com.synolor.gegw.aoi.protocol.POST;
import com.synolor.gegw.aoi.protocol.PSTA;
import com.synolor.gegw.aoi.protocol.REG;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.StatusCode;

import unnamed.MessageParseException;
import unnamed.ValidationException;

/**
 * Turns a header block (LF line ends) into its message: the first line names the method
 * ("RSP code method" for a response), the others are "Name: value" fields.
 */
public class HeaderParser {

	public static IAoiMessage parseHeader(byte[] header) throws MessageParseException, ValidationException {
		// Trailing CRs survive the split and are trimmed per line: "NOTI\r\nMSEQ: 3\r\n\r\n" gives
		// "NOTI" and the field MSEQ = "3".
		String[] lines = new String(header).trim().split("\n");
		String[] first = lines[0].trim().split(" ");
		AoiMessage message;
		try {
			message = newMessage(first);
		} catch (IllegalArgumentException e) {
			throw new ValidationException(StatusCode._400);
		}
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			// -1 (no colon, including a blank line inside the block) and 0 (empty name) both fail
			// with 400.
			if (colon <= 0) {
				throw new MessageParseException(message, StatusCode._400);
			}
			// Only the first colon splits, so "Dst: APPID:x" stores Dst = "APPID:x".
			message.set(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
		}
		try {
			// The values stay strings; these calls only test that they parse, and absent fields
			// read 0.
			message.getMSEQ();
			message.getContentLength();
		} catch (NumberFormatException e) {
			throw new MessageParseException(message, StatusCode._400);
		}
		return message;
	}

	private static AoiMessage newMessage(String[] first) throws ValidationException {
		// Every method but RSP has a case, so only RSP reaches default; an unknown name throws
		// IllegalArgumentException, caught above.
		switch (AoiMethod.valueOf(first[0])) {
		case REG:
			return new REG();
		case HB:
			return new HB();
		case NOTI:
			return new NOTI();
		case POST:
			return new POST();
		case BYE:
			return new BYE();
		case PSTA:
			return new PSTA();
		case LOG:
			return new LOG();
		default:
			// "RSP 200 REG" splits into three parts; a non-numeric code throws
			// NumberFormatException, an IllegalArgumentException, which also becomes 400.
			if (first.length != 3) {
				throw new ValidationException(StatusCode._400);
			}
			RSP rsp = new RSP();
			rsp.setStatusCode(StatusCode.fromValue(Integer.parseInt(first[1])));
			rsp.setFromMethod(AoiMethod.valueOf(first[2]));
			// fromValue returns null for an unlisted number such as 500, which is rejected here.
			if (rsp.getStatusCode() == null) {
				throw new ValidationException(StatusCode._400);
			}
			return rsp;
		}
	}
}
