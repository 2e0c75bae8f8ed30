/*
 * Base for the message parsers: it implements the header step of IMessageParser by handing the raw
 * bytes to HeaderParser and leaves the rest to subclasses.
 */
package com.synolor.gegw.aoi.parser;

import com.synolor.gegw.aoi.protocol.IAoiMessage;

import unnamed.MessageParseException;
import unnamed.ValidationException;

public abstract class AbstractMessageParser implements IMessageParser {

	@Override
	public IAoiMessage parseHeader(byte[] msg) throws MessageParseException,
			ValidationException {
		return HeaderParser.parseHeader(msg);
	}

}
