/*
 * Base class for WebSocket drafts that parses and builds the HTTP upgrade handshake and packs
 * payloads into frames, while subclasses encode, decode and accept handshakes. translateHandshake
 * reads CRLF-terminated lines through readLine. It turns the first line into a request or a
 * response depending on the role, then folds header lines in until an empty line.
 * buildHandshakeBytes does the reverse and writes a start line, headers, a blank line and optional
 * content into one buffer. The role set by setRole drives parseHandshake, and currentOpcode
 * carries fragmentation state between createFrames calls.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class WebSocketDraft {
    /**
     * CLIENT makes parseHandshake read a response status line; any other value, including the
     * initial null, reads a request line.
     */
    protected Role role = null;
    /**
     * Opcode of a message whose final frame has not yet been built, or null between messages; a
     * non-null value makes the next frame a continuation.
     */
    protected FrameMetadata currentOpcode = null;

    /**
     * Consumes bytes up to and including the next CRLF and returns them without the CRLF,
     * positioned at 0. The copy is sized to all remaining bytes, so an unterminated remainder
     * still fits.
     */
    public static ByteBuffer readLine(ByteBuffer buf) {
        ByteBuffer sbuf = ByteBuffer.allocate(buf.remaining());
        byte prev;
        // Starts at a non-CR value so the first byte can never complete a CRLF pair.
        byte cur = '0';
        while (buf.hasRemaining()) {
            prev = cur;
            cur = buf.get();
            sbuf.put(cur);
            // For input "GET\r\n" the loop stops with sbuf at position 5, so the limit becomes 3
            // and the line reads "GET".
            if (prev == '\r' && cur == '\n') {
                ((Buffer) sbuf).limit(sbuf.position() - 2);
                ((Buffer) sbuf).position(0);
                return sbuf;
            }
        }
        // ensure that there wont be any bytes skipped
        ((Buffer) buf).position(buf.position() - sbuf.position());
        // No CRLF was found and buf was moved back by the bytes copied, so a later call made after
        // more data arrives rereads the partial line.
        return null;
    }

    public static String readStringLine(ByteBuffer buf) {
        ByteBuffer line = readLine(buf);
        // Decodes only up to the limit, which leaves out the CRLF; array() works because readLine
        // allocates a heap buffer.
        return line == null ? null : CharsetFunctions.decode(line.array(), 0, line.limit());
    }

    /**
     * Leaves buf positioned just after the blank line that ends the headers. If the start line or
     * the blank line is missing, it throws IncompleteHandshakeException.
     */
    public static ResultCallback translateHandshake(ByteBuffer buf, Role role) throws InvalidHandshakeException {
        ResultCallback handshakedata;
        String line = readStringLine(buf);
        if (line == null) {
            throw new IncompleteHandshakeException(buf.capacity() + 128);
        }

        // The limit of 3 keeps a multi-word reason phrase whole, and a line with fewer than two
        // spaces fails the length check.
        String[] firstLineTokens = line.split(" ", 3);// eg. HTTP/1.1 101 Switching
        // Protocols
        if (firstLineTokens.length != 3) {
            throw new InvalidHandshakeException();
        }
        if (role == Role.CLIENT) {
            // translating/parsing the response from the SERVER
            handshakedata = parseResponseStatusLine(firstLineTokens, line);
        } else {
            handshakedata = parseRequestStatusLine(firstLineTokens, line);
        }

        line = readStringLine(buf);
        while (line != null && line.length() > 0) {
            // Splits only on the first colon, so "Host: a:80" gives the name "Host" and the value
            // "a:80" once leading spaces are stripped.
            String[] pair = line.split(":", 2);
            if (pair.length != 2) {
                throw new InvalidHandshakeException("not an http header");
            }
            // A repeated header name is joined onto the earlier value with "; " instead of
            // replacing it.
            if (handshakedata.hasFieldValue(pair[0])) {
                handshakedata.onResult(pair[0], handshakedata.getFieldValue(pair[0]) + "; " + pair[1].replaceFirst("^ +", ""));
            } else {
                handshakedata.onResult(pair[0], pair[1].replaceFirst("^ +", ""));
            }
            line = readStringLine(buf);
        }
        // A null line means the blank line that ends the headers has not arrived yet.
        if (line == null) {
            throw new IncompleteHandshakeException();
        }
        return handshakedata;
    }

    private static ResultCallback parseResponseStatusLine(String[] firstLineTokens, String line) throws InvalidHandshakeException {
        ResultCallback handshakedata;
        // The status is checked before the version, so a non-101 response reports the status error
        // even when the version is also bad.
        if (!"101".equals(firstLineTokens[1])) {
            throw new InvalidHandshakeException(String.format("Invalid status code received: %s Status line: %s", firstLineTokens[1], line));
        }
        if (!"HTTP/1.1".equalsIgnoreCase(firstLineTokens[0])) {
            throw new InvalidHandshakeException(String.format("Invalid status line received: %s Status line: %s", firstLineTokens[0], line));
        }
        ServerHandshakeBuilder serverhandshakedata = new ServerHandshakeImpl();
        serverhandshakedata.setHttpStatus(Short.parseShort(firstLineTokens[1]));
        serverhandshakedata.setHttpStatusMessage(firstLineTokens[2]);
        handshakedata = serverhandshakedata;
        return handshakedata;
    }

    private static ResultCallback parseRequestStatusLine(String[] firstLineTokens, String line) throws InvalidHandshakeException {
        // Accepts only GET; the version must be the third token, and the second token is taken as
        // the path unchanged.
        if (!"GET".equalsIgnoreCase(firstLineTokens[0])) {
            throw new InvalidHandshakeException(String.format("Invalid request method received: %s Status line: %s", firstLineTokens[0], line));
        }
        if (!"HTTP/1.1".equalsIgnoreCase(firstLineTokens[2])) {
            throw new InvalidHandshakeException(String.format("Invalid status line received: %s Status line: %s", firstLineTokens[2], line));
        }
        ClientHandshakeBuilder clienthandshakedata = new ClientHandshakeImpl();
        clienthandshakedata.setRequestPath(firstLineTokens[1]);
        return clienthandshakedata;
    }


    public abstract HandshakeResponse acceptHandshakeAsServer(ClientHandshake handshakedata,
            ServerHandshake request) throws InvalidHandshakeException;

    public abstract HandshakeResponse acceptHandshakeAsClient(ClientHandshake request
    ) throws InvalidHandshakeException;

    public abstract ResultCallback processHandshake(ClientHandshake request,
            ServerHandshakeBuilder response) throws InvalidHandshakeException;

    protected boolean isWebSocketUpgrade(BaseCallback headerData) {
        // Upgrade must equal "websocket" ignoring case, while Connection only has to contain
        // "upgrade", so "keep-alive, Upgrade" passes.
        return headerData.getFieldValue("Upgrade").equalsIgnoreCase("websocket")
                && headerData.getFieldValue("Connection").toLowerCase(Locale.ENGLISH).contains("upgrade");
    }

    /**
     * Rejects a negative count.
     */
    public int validateCount(int count) throws ErrorCodeException {
        if (count < 0) {
            // 1002 is the WebSocket protocol-error close code.
            throw new ErrorCodeException(1002, "Negative count");
        }
        return count;
    }

    public abstract List<BufferStream> decodeFrames(ByteBuffer buffer) throws ErrorCodeException;

    public abstract List<BufferStream> createFramesFromString(String text,
            boolean isFin);

    /**
     * Create frames from a given payload
     */
    public List<BufferStream> createFrames(FrameMetadata opcode, ByteBuffer payload,
            boolean isFin) {
        FrameBuilder frame = null;
        if (opcode != FrameMetadata.BINARY && opcode != FrameMetadata.TEXT) {
            throw new IllegalArgumentException("Only Opcode.BINARY or  Opcode.TEXT are allowed");
        }
        // A pending opcode means an earlier call built a non-final frame, so this payload becomes
        // a continuation frame whatever opcode is passed.
        if (currentOpcode != null) {
            frame = new ContinuousPolicy();
        } else {
            this.currentOpcode = opcode;
            if (opcode == FrameMetadata.BINARY) {
                frame = new BinaryFrame();
            } else if (opcode == FrameMetadata.TEXT) {
                frame = new TextFrame();
            }
        }
        frame.setPayload(payload);
        frame.setFin(isFin);
        try {
            frame.validate();
        } catch (ErrorCodeException e) {
            // Validation failures are rethrown unchecked because this method declares no checked
            // exception.
            throw new IllegalArgumentException(e);
        }
        // Example: createFrames(TEXT, a, false) gives a TextFrame and stores TEXT; a following
        // createFrames(TEXT, b, true) gives a continuation frame and clears the state.
        if (isFin) {
            currentOpcode = null;
        } else {
            currentOpcode = opcode;
        }
        return Collections.singletonList((BufferStream) frame);
    }

    public abstract CloseHandshake getHandshakeType();

    public abstract void reset();

    public abstract ByteBuffer frameToBuffer(BufferStream frame);

    public abstract List<BufferStream> extractFrames(ByteBuffer oldBuffer, boolean isFin);

    public List<ByteBuffer> createHandshake(BaseCallback handshakeData) {
        return buildHandshakeBytes(handshakeData, true);
    }

    /**
     * @deprecated the role is ignored; use {@link #createHandshake(BaseCallback)} instead.
     */
    @Deprecated
    public List<ByteBuffer> createHandshakeWithRole(BaseCallback handshakeData, Role currentRole) {
        return createHandshake(handshakeData);
    }

    /**
     * @deprecated the role is ignored; use {@link #buildHandshakeBytes(BaseCallback, boolean)} instead.
     */
    @Deprecated
    public List<ByteBuffer> createHandshakeWithContent(BaseCallback handshakeData, Role currentRole,
            boolean withcontent) {
        return buildHandshakeBytes(handshakeData, withcontent);
    }

    public List<ByteBuffer> buildHandshakeBytes(BaseCallback handshakeData, boolean withContent) {
        StringBuilder bui = new StringBuilder(100);

        // ClientHandshake is tested first, so an object that implements both types is written as a
        // request.
        if (handshakeData instanceof ClientHandshake) {
            bui.append("GET ").append(((ClientHandshake) handshakeData).getRequestPath()).append(" HTTP/1.1");
        } else if (handshakeData instanceof ServerHandshake) {
            // The response line always carries status 101, whatever status the handshake stores;
            // only the message text comes from it.
            bui.append("HTTP/1.1 101 ").append(((ServerHandshake) handshakeData).getHttpStatusMessage());
        } else {
            throw new IllegalArgumentException("unknown role");
        }
        bui.append("\r\n");

        Iterator<String> it = handshakeData.iterateFieldNames();
        while (it.hasNext()) {
            String fieldname = it.next();
            String fieldvalue = handshakeData.getFieldValue(fieldname);
            bui.append(fieldname).append(": ").append(fieldvalue).append("\r\n");
        }
        // This extra CRLF writes the empty line that translateHandshake uses to find the end of
        // the headers.
        bui.append("\r\n");
        byte[] httpheader = CharsetFunctions.encode(bui.toString());

        byte[] content = withContent ? handshakeData.getContent() : null;
        ByteBuffer bytebuffer = ByteBuffer.allocate((content == null ? 0 : content.length) + httpheader.length);
        bytebuffer.put(httpheader);
        if (content != null) {
            bytebuffer.put(content);
        }
        ((Buffer) bytebuffer).flip();
        // The flip puts position at 0 and limit at the written length, so the buffer is ready to
        // read or send.
        return Collections.singletonList(bytebuffer);
    }


    public Role getRole() {
        return role;
    }

    /**
     * Trims the Sec-WebSocket-Version value and parses it, so " 13 " gives 13; an empty or
     * non-numeric value gives -1.
     */
    int getVersion(BaseCallback headerData) {
        String vers = headerData.getFieldValue("Sec-WebSocket-Version");
        if (vers.length() > 0) {
            try {
                return new Integer(vers.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    /**
     * Uses the role from setRole, so it must be set to CLIENT before a server response can be
     * parsed; with no role the bytes are parsed as a request.
     */
    public BaseCallback parseHandshake(ByteBuffer readBuffer) throws InvalidHandshakeException {
        return translateHandshake(readBuffer, this.role);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public abstract void sendFrame(ByteChannel channel, BufferStream buffer) throws ErrorCodeException;

    public abstract ClientHandshakeBuilder processClientHandshake(
            ClientHandshakeBuilder request) throws InvalidHandshakeException;

    public abstract WebSocketDraft copy();
}
