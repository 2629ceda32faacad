/*
 * Parses one message from a stream into a fresh mutable instance of the prototype, merges its
 * fields through the schema registered for that class, and then makes it immutable. Exceptions are
 * turned into ParseException, including one found as the cause of an IOException or
 * RuntimeException. After merging, the last tag read must be 0 and the result must be initialized,
 * or parsing fails.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helper to parse and merge protocol messages.
 */
public final class MessageParser implements StreamParser {

    public final ProtoMessage message;

    static {
        ExtensionLookup registry = ExtensionLookup.EMPTY;
        int version = Version.NUMBER;
    }

    public MessageParser(ProtoMessage message) {
        this.message = message;
    }

    public final ProtoMessage parseFrom(InputStream inputStream, ExtensionLookup extensionRegistry) throws ParseException {
        // Reads through a 4096-byte buffer.
        final CodedInput baseReader = CodedInput.newInstance(inputStream, 4096);
        int marker = ProtoMessage.STATE_MARKER;
        final ProtoMessage result = message.newMutableInstance();

        try {
            final Merger schema = SchemaRegistry.INSTANCE.schemaFor(result.getClass());
            // Reuses the reader the CodedInput already holds and creates one on it only when none
            // exists.
            CodedReader codedReader = (CodedReader) baseReader.reader;
            if (codedReader == null) {
                codedReader = new CodedReader(baseReader);
            }
            schema.mergeFrom(result, codedReader, extensionRegistry);
            schema.makeImmutable(result);
        } catch (ParseException e) {
            // An exception flagged rewrap is wrapped in a new ParseException that carries it as
            // the cause; other ParseExceptions propagate unchanged.
            if (e.rewrap) {
                throw new ParseException(e.getMessage(), e);
            }
            throw e;
        } catch (InvalidProtocolException e) {
            throw e.asParseException();
        } catch (IOException e) {
            Throwable cause = e.getCause();
            throw cause instanceof ParseException
                    ? (ParseException) cause
                    : new ParseException(e.getMessage(), e);
        } catch (RuntimeException e) {
            Throwable cause = e.getCause();
            if (cause instanceof ParseException) {
                throw (ParseException) cause;
            }
            throw e;
        }

        // Runs outside the try, so a last tag other than 0 raises its exception without the
        // conversions applied above.
        baseReader.checkLastTagWas(0);
        // An uninitialized result is reported as a ParseException built from
        // InvalidProtocolException.
        if (!ProtoMessage.isInitialized(result, true)) {
            throw new InvalidProtocolException().asParseException();
        }
        return result;

    }

}
