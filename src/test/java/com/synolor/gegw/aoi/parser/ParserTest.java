/*
 * Tests the AOI text protocol. ByteMessageParser parses one whole message with LF or CRLF line
 * ends. ByteBufferedMessageParser assembles messages from a byte stream split across appends.
 * Every message kind must survive toBytes and parse back unchanged. Parse and validate failures
 * arrive as ValidationException, whose numeric status code status() returns, with 0 meaning the
 * parse succeeded.
 */
package com.synolor.gegw.aoi.parser;

import static org.junit.Assert.*;

import com.synolor.gegw.aoi.protocol.*;
import com.synolor.gegw.aoi.protocol.ClientNumber.ClientNumberType;
import com.synolor.gegw.aoi.protocol.factory.RegFactory;
import com.synolor.gegw.aoi.protocol.factory.UserAgent;

import java.util.Collections;

import org.junit.Test;

import unnamed.ValidationException;

public class ParserTest {

	/**
	 * Content-Length 5 matches the body "hello" exactly, and the tests alter it to make the length
	 * disagree.
	 */
	private static final String NOTI_TEXT = "NOTI\nMSEQ: 7\nDstAppid: 300001\nClient-Msg-Id: m1\nPush-Type: 2\n"
			+ "Push-Property: p\nContent-Length: 5\n\nhello";

	private static int status(byte[] bytes) throws Exception {
		try {
			ByteMessageParser.parseMessage(bytes);
			return 0;
		} catch (ValidationException e) {
			return e.getStatusCode().value();
		}
	}

	@Test
	public void parsesOneWholeMessage() throws Exception {
		for (String text : new String[] { NOTI_TEXT, NOTI_TEXT.replace("\n", "\r\n") }) {
			NOTI noti = (NOTI) ByteMessageParser.parseMessage(text.getBytes());
			assertEquals("300001", noti.getDstAppid());
			assertEquals("m1", noti.getClientMsgId());
			assertEquals(2, noti.getPushType());
			assertEquals("p", noti.getPushProperty());
			assertEquals(7, noti.getMSEQ());
			assertEquals("hello", new String(noti.getContent()));
		}
		// A NOTI with no blank line ending its header, or whose Content-Length exceeds the body,
		// gives 402. An unknown method name gives 400.
		assertEquals(402, status("NOTI\nDstAppid: 1\n".getBytes()));
		assertEquals(402, status(NOTI_TEXT.replace("Length: 5", "Length: 6").getBytes()));
		assertEquals(400, status("FOO\n\n".getBytes()));
	}

	@Test
	public void buffersAStreamIntoMessages() throws Exception {
		byte[] stream = (NOTI_TEXT.replace("\n", "\r\n") + "\r\nBYE\nMSEQ: 3\n\n").getBytes();
		ByteBufferedMessageParser parser = new ByteBufferedMessageParser();
		// split1 points just past the first CRLF of the blank line, so the first append ends
		// inside the header terminator. The next three bytes are the second CRLF plus "h", so
		// neither append holds a whole message. The last append completes the NOTI and a BYE,
		// which come out one per getMessage call, followed by null.
		int split1 = NOTI_TEXT.replace("\n", "\r\n").indexOf("\r\n\r\n") + 2;
		parser.appendBytes(stream, 0, split1);
		assertNull(parser.getMessage());
		parser.appendBytes(stream, split1, 3);
		assertNull(parser.getMessage());
		parser.appendBytes(stream, split1 + 3, stream.length - split1 - 3);
		assertEquals("hello", new String(((NOTI) parser.getMessage()).getContent()));
		assertEquals(AoiMethod.BYE, parser.getMessage().getType());
		assertNull(parser.getMessage());

		// Dropping the last two body bytes leaves an incomplete NOTI buffered. clear discards it
		// so the BYE parses on its own.
		parser.appendBytes(NOTI_TEXT.substring(0, NOTI_TEXT.length() - 2).getBytes());
		assertNull(parser.getMessage());
		parser.clear();
		parser.appendBytes("BYE\n\n".getBytes());
		assertEquals(AoiMethod.BYE, parser.getMessage().getType());
	}

	@Test
	public void everyKindEncodesAndParsesBack() throws Exception {
		REG reg = RegFactory.getClientToAoiGateway("L1", "gw", UserAgent.getUAfromString("AOIP=1;OS=9"));
		reg.setUserType(UserType.Mobile);
		reg.setIMSI("IMSI=460001");
		reg.setACCEPTED("+300001");
		reg.setMSEQ(1);
		reg.setAPN("cmnet");
		POST post = new POST();
		post.setDst(new ClientNumber(ClientNumberType.APPID, "300001"));
		post.setSrc(new ClientNumber(ClientNumberType.LID, "L1"));
		post.setDstAppid("300001");
		post.setTransMod(1);
		post.setContent("up".getBytes());
		post.setContentLength(2);
		PSTA psta = new PSTA();
		psta.setDst(Collections.singletonMap("300001", false));
		psta.setId(new ClientNumber(ClientNumberType.LID, "L1"));
		LOG log = new LOG();
		log.setContent("log".getBytes());
		log.setContentLength(3);
		log.setLogType(1);
		NOTI noti = (NOTI) ByteMessageParser.parseMessage(NOTI_TEXT.getBytes());
		noti.setContentEncoding(NotiPostBase.ContentEncoding.gzip);
		RSP rsp = reg.toResponse();
		rsp.setToken("300001=t1;300002=t2");
		rsp.setHb(60);
		// Each kind must parse back equal to the original and then validate without error. The
		// NOTI keeps its gzip encoding through the round trip.
		for (IAoiMessage message : new IAoiMessage[] { reg, post, psta, log, noti, rsp, new BYE(), new HB() }) {
			IAoiMessage parsed = ByteMessageParser.parseMessage(message.toBytes());
			assertEquals(message, parsed);
			parsed.validate();
		}
		// The response built from the REG carries status 200, method REG and the REG's MSEQ of 1.
		assertEquals(StatusCode._200, rsp.getStatusCode());
		assertEquals(AoiMethod.REG, rsp.getFromMethod());
		assertEquals(1, rsp.getMSEQ());
		try {
			// An empty POST fails validation with status 191.
			new POST().validate();
			fail();
		} catch (ValidationException e) {
			assertEquals(StatusCode._191, e.getStatusCode());
		}
	}
}
