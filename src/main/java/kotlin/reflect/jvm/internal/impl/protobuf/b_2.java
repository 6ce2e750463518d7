package kotlin.reflect.jvm.internal.impl.protobuf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shared parsing logic for message types that turns a stream or a d_2 value into a message and
 * then checks it. Each public entry point delegates to j, k or l and passes the result through e.
 * k and l both let the subclass method b do the parse, then call a(0) on the e_2 input and rethrow
 * any k_2 after passing it through i with the parsed message. j reads a length first and restricts
 * k to that many bytes using a_4.
 */
public abstract class b_2<MessageType extends n_2>  implements o_2<MessageType> {
    static {
        g_2.c();
    }

    // Rejects a parsed message that is not fully initialized.
    private MessageType e(MessageType message) throws k_2 {
        // A null message passes through unchecked; this is what j returns when the stream is
        // already at its end.
        if (message != null && !message.c()) {
            throw f(message).a().i(message);
        }
        return message;
    }

    private a7.f_2 f(MessageType message) {
        // Both branches produce an a7.f_2 for the message; an a_2 builds its own through b().
        if (message instanceof a_2) {
            return ((a_2) message).b();
        }
        return new a7.f_2(message);
    }

    @Override
    public MessageType c(InputStream input, g_2 extensionRegistry) throws k_2 {
        // Uses j, so the input must start with a length; the plain-stream form is the method a
        // below.
        return e(j(input, extensionRegistry));
    }

    @Override
    public MessageType a(InputStream input, g_2 extensionRegistry) throws k_2 {
        return e(k(input, extensionRegistry));
    }

    @Override
    public MessageType d(d_2 data, g_2 extensionRegistry) throws k_2 {
        return e(l(data, extensionRegistry));
    }

    // Reads a varint length prefix and parses only that many following bytes.
    public MessageType j(InputStream input, g_2 extensionRegistry) throws k_2 {
        int size;
        try {
            int firstByte = input.read();
            // An input that ends before any byte yields null instead of an exception.
            if (firstByte == -1) {
                return null;
            }
            size = e_2.B(firstByte, input);
        } catch (IOException e) {
            // An I/O failure while reading the length is rethrown as k_2, keeping only its
            // message.
            throw new k_2(e.getMessage());
        }
        // Wrapping the stream in a_4 stops k from reading past the length, so bytes that follow
        // remain in the original stream.
        return k(new a_2.a_3.a_4(input, size), extensionRegistry);
    }

    public MessageType k(InputStream input, g_2 extensionRegistry) throws k_2 {
        e_2 codedInput = e_2.g(input);
        n_2 message = (n_2) b(codedInput, extensionRegistry);
        try {
            codedInput.a(0);
            return (MessageType) message;
        } catch (k_2 e) {
            // The k_2 is passed through i with the parsed message before it is rethrown, so the
            // caller gets that message along with the error.
            throw e.i(message);
        }
    }

    public MessageType l(d_2 data, g_2 extensionRegistry) throws k_2 {
        try {
            e_2 input = data.n();
            n_2 message = (n_2) b(input, extensionRegistry);
            try {
                input.a(0);
                return (MessageType) message;
            } catch (k_2 e) {
                throw e.i(message);
            }
        } catch (k_2 e2) {
            // A k_2 from anywhere in the block is rethrown unchanged.
            throw e2;
        }
    }
}
