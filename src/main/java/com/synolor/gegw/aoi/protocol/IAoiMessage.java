package com.synolor.gegw.aoi.protocol;

import unnamed.ValidationException;

/**
 * One message of the AOI protocol between a client and the AOI gateway.
 */
public interface IAoiMessage {

	/**
	 * Gives the first line of the wire form; RSP's is RSP whatever method it answers.
	 */
	AoiMethod getType();

	/** The answer to this message: an RSP 200 carrying its MSEQ. */
	IAoiMessage toResponse();

	/** Checks that the fields this kind of message needs are there. */
	void validate() throws ValidationException;

	/** The wire form: header lines, a blank line, then the body of Content-Length bytes if any. */
	byte[] toBytes();
}
