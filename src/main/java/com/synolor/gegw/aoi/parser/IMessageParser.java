package com.synolor.gegw.aoi.parser;

import com.synolor.gegw.aoi.protocol.IAoiMessage;

import unnamed.MessageParseException;
import unnamed.ValidationException;

public interface IMessageParser {

	/**
	 * Parses one header block on its own, without a body.
	 */
	IAoiMessage parseHeader(byte[] msg) throws MessageParseException, ValidationException;

	/** The next whole message, or null while it isn't whole yet. */
	IAoiMessage getMessage() throws MessageParseException, ValidationException;
}
