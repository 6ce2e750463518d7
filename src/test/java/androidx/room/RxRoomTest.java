package androidx.room;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The room-rxjava2 stand-in: a query Single emits the value, or ends in EmptyResultSetException. */
public class RxRoomTest {

    @Test
    public void createSingleEmitsValueAndSignalsEmptyResult() {
        assertEquals(Integer.valueOf(7), RxRoom.createSingle(() -> 7).blockingGet());

        RxRoom.<Integer>createSingle(() -> null).test()
                .assertNoValues()
                .assertError(EmptyResultSetException.class);
        RxRoom.<Integer>createSingle(() -> { throw new EmptyResultSetException("none"); }).test()
                .assertError(EmptyResultSetException.class);
    }
}
