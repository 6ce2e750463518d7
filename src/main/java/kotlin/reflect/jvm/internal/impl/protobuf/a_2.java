/*
 * Base for message types, with a nested builder base and a stream wrapper that caps how many bytes
 * can be read from an InputStream. b_2.j uses the wrapper a_4 to confine parsing to a length it
 * read beforehand. On the writing side, d gets a size from i(), writes it through an f_2 built
 * around the output stream, and then writes the message with g.
 */
package kotlin.reflect.jvm.internal.impl.protobuf;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class a_2 implements n_2 {

    public abstract static class a_3<BuilderType extends a_3>  implements n_2.a_2 {

        // Input stream that returns at most a fixed number of bytes.
        static final class a_4 extends FilterInputStream {
            /**
             * Count of bytes still allowed; each read and skip lowers it by the amount actually
             * consumed.
             */
            private int a;

            a_4(InputStream in, int limit) {
                super(in);
                this.a = limit;
            }

            @Override
            public int available() throws java.io.IOException {
                // Never reports more than the remaining allowance, even if the underlying stream
                // holds more.
                return Math.min(super.available(), this.a);
            }

            @Override
            public long skip(long n) throws java.io.IOException {
                // The request is capped first, so a limit of 3 and a request of 10 ask the inner
                // stream for 3; only the count actually skipped is subtracted.
                n = super.skip(Math.min(n, (long) this.a));
                if (n >= 0) {
                    this.a -= (int) n;
                }
                return n;
            }

            @Override
            public int read() throws java.io.IOException {
                // Once the allowance reaches zero, the wrapper reports end of stream without
                // touching the inner stream.
                if (this.a <= 0) {
                    return -1;
                }
                int result = super.read();
                // A -1 from the inner stream leaves the allowance unchanged.
                if (result >= 0) {
                    this.a--;
                }
                return result;
            }

            @Override
            public int read(byte[] b, int off, int len) throws java.io.IOException {
                if (this.a <= 0) {
                    return -1;
                }
                // The length is capped at the allowance, so with 5 bytes left a call for 8 reads
                // at most 5, and the next call returns -1.
                int result = super.read(b, off, Math.min(len, this.a));
                if (result >= 0) {
                    this.a -= result;
                }
                return result;
            }
        }

        protected static a7.f_2 m(n_2 message) {
            // Builds the same kind of a7.f_2 object that b() builds for an a_2 instance.
            return new a7.f_2(message);
        }

        @Override
        public abstract BuilderType u(e_2 input, g_2 extensionRegistry) throws java.io.IOException;
    }

    a7.f_2 b() {
        return new a7.f_2(this);
    }

    // Writes the serialized size as a varint prefix, then the message itself.
    public void d(OutputStream output) throws java.io.IOException {
        // i() is called once, and the same value is used both to size the f_2 and in the o0 call,
        // so the two cannot disagree.
        int size = i();
        f_2 codedOutput = f_2.J(output, f_2.u(f_2.v(size) + size));
        codedOutput.o0(size);
        g(codedOutput);
        codedOutput.I();
    }
}
