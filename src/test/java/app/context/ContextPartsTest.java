/*
 * Exercises three small types with plain JUnit. ContextMap is checked as an immutable map whose
 * builder starts from a base and overrides keys. ObjectTag is checked as a name formatter whose
 * ids rise with each tag, and WrappedException as an exception built from a gRPC Status. The tests
 * read the fields entries, sequenceId and error directly.
 */
package app.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import io.grpc.Status;

import java.util.Arrays;

import org.junit.Test;

/** ContextMap's layering and equality, ObjectTag's names and ids, WrappedException's message, cause and trace. */
public class ContextPartsTest {

    @Test
    public void contextMapLayersPutsOverItsBase() {
        ContextMap.Key<String> name = new ContextMap.Key<>("name");
        ContextMap.Key<Integer> size = new ContextMap.Key<>("size");
        ContextMap base = ContextMap.newBuilder().put(name, "a").put(size, 4).build();
        ContextMap layered = base.toBuilder().put(name, "b").build();
        assertEquals("b", layered.entries.get(name));
        assertEquals(4, layered.entries.get(size));
        assertEquals("a", base.entries.get(name));
        // Building without changes must return the same instance, and an empty builder must return
        // the shared EMPTY constant.
        assertSame(base, base.toBuilder().build());
        assertSame(ContextMap.EMPTY, ContextMap.newBuilder().build());

        // new String gives an equal but distinct value, so equality must use equals on values and
        // ignore insertion order.
        ContextMap reordered = ContextMap.newBuilder().put(size, 4).put(name, new String("a")).build();
        assertEquals(base, reordered);
        assertEquals(base.hashCode(), reordered.hashCode());
        assertNotEquals(base, layered);
        assertNotEquals(base, ContextMap.newBuilder().put(name, "a").build());
        // A second Key named name is a different key, so keys compare by identity, not by name.
        assertNotEquals(base, ContextMap.newBuilder().put(new ContextMap.Key<String>("name"), "a").put(size, 4).build());
    }

    @Test
    public void objectTagNamesTypeAndRisingId() {
        ObjectTag first = ObjectTag.of(ContextMap.class, "home");
        // A null second argument is accepted and leaves the ': (...)' part out of toString.
        ObjectTag second = ObjectTag.create("Board", null);
        ObjectTag anonymous = ObjectTag.of(new Object() {}.getClass(), "x");
        assertEquals("ContextMap<" + first.sequenceId + ">: (home)", first.toString());
        assertEquals("Board<" + second.sequenceId + ">", second.toString());
        assertEquals("ContextPartsTest$1<" + anonymous.sequenceId + ">: (x)", anonymous.toString());
        assertTrue(first.sequenceId < second.sequenceId && second.sequenceId < anonymous.sequenceId);
        assertThrows(IllegalArgumentException.class, () -> ObjectTag.create("", null));
        assertThrows(NullPointerException.class, () -> ObjectTag.of(null, null));
    }

    @Test
    public void wrappedExceptionCarriesStatusMessageCauseAndTrace() {
        IllegalStateException cause = new IllegalStateException("disk");
        WrappedException e = new WrappedException(Status.NOT_FOUND.withDescription("no game").withCause(cause));
        // The message is the code name, then ': ' and the description if one is set; the bare case
        // below shows the code alone.
        assertEquals("NOT_FOUND: no game", e.getMessage());
        assertSame(cause, e.getCause());
        assertEquals(Status.Code.NOT_FOUND, e.error.getCode());
        // A frame from this test must appear, so the trace is captured where the exception is
        // constructed.
        assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().equals(ContextPartsTest.class.getName())));

        WrappedException bare = new WrappedException(Status.CANCELLED);
        assertEquals("CANCELLED", bare.getMessage());
        assertNull(bare.getCause());
    }
}
