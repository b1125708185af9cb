/*
 * Checks that values written by RoundTrip's Kryo read back equal and as the expected class; check
 * evaluates a form, round-trips it and asserts both. Other tests write several values into one
 * buffer, inspect the first written byte, compare entry order, and check that copy returns the
 * original instance.
 */
package codex.serializers;

import clojure.lang.*;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import org.junit.Test;

import static codex.serializers.RoundTrip.eval;
import static org.junit.Assert.*;

public class SerializersTest {
    private final Kryo kryo = RoundTrip.kryo();

    /** Round-trips the value of form, checks it equals what was written and returns it. */
    private Object check(String form, Class<?> expectedClass) {
        Object value = eval(form);
        Object read = RoundTrip.roundTrip(kryo, value);
        // Util.equiv is Clojure equality, so a list would equal a vector with the same elements;
        // the class check on the next line rules that out.
        assertTrue(form + " read back as " + read, Util.equiv(value, read));
        assertTrue(form + " read back as a " + read.getClass(), expectedClass.isInstance(read));
        return read;
    }

    @Test
    public void keywordsAndSymbols() {
        check(":a", Keyword.class);
        check(":my.ns/a", Keyword.class);
        check("(quote a)", Symbol.class);
        check("(quote my.ns/a)", Symbol.class);
    }

    @Test
    public void bigIntsLeaveTheStreamReadableAfterThem() {
        // Three values share one buffer: a BigInt that fits in a long, one that does not, then a
        // keyword. Reading them back in order works only if each BigInt read consumes exactly the
        // bytes its write produced.
        Output output = new Output(64, -1);
        kryo.writeClassAndObject(output, eval("7N"));
        kryo.writeClassAndObject(output, eval("123456789012345678901234567890N"));
        kryo.writeClassAndObject(output, eval(":after"));
        Input input = new Input(output.toBytes());
        assertEquals(eval("7N"), kryo.readClassAndObject(input));
        assertEquals(eval("123456789012345678901234567890N"), kryo.readClassAndObject(input));
        assertEquals(eval(":after"), kryo.readClassAndObject(input));
    }

    @Test
    public void vectorsAndLists() {
        check("[[1 [2]] nil [nil]]", PersistentVector.class);
        check("(list 1 nil 2)", PersistentList.class);
    }

    @Test
    public void hashMapsAndSets() {
        // Nine entries go past what a growing array map holds, so the form yields a
        // PersistentHashMap, and the nil key and nil value cover both nil cases.
        check("(assoc (zipmap (range 9) (range 9)) nil 1 :k nil)", PersistentHashMap.class);
        check("#{nil 1 :a}", PersistentHashSet.class);
    }

    @Test
    public void arrayMapsKeepOrder() {
        String form = "(apply array-map (range 20))";
        // Comparing the two seqs checks that the ten entries keep their order, which map equality
        // alone would not show.
        assertEquals(RT.seq(eval(form)), RT.seq(check(form, PersistentArrayMap.class)));
    }

    @Test
    public void otherSeqsReadBackAsSeqs() {
        check("(map identity [1 nil 2])", ISeq.class);
        // An empty lazy seq must also read back as an ISeq.
        check("(map inc [])", ISeq.class);
    }

    @Test
    public void registrationsSortByIdAndKryoUsesThoseIds() {
        ComparableRegistration[] registrations = RoundTrip.registrations();
        for (int i = 0; i < registrations.length; i++) {
            if (i > 0)
                assertTrue(registrations[i - 1].getId() < registrations[i].getId());
            assertEquals(registrations[i].getId(), kryo.getRegistration(registrations[i].getType()).getId());
        }
        Output output = new Output(64, -1);
        kryo.writeClassAndObject(output, eval(":a"));
        // Kryo writes a registered class as a variable-length int of its id plus two, so the
        // keyword's id, 100, becomes 102, which fits in the single first byte.
        assertEquals(kryo.getRegistration(Keyword.class).getId() + 2, output.toBytes()[0]);
    }

    @Test
    public void copyHandsBackTheSameInstance() {
        for (String form : new String[] {":a", "(quote a)", "7N", "[1]", "(list 1)", "(zipmap (range 9) (range 9))",
                "{:a 1}", "#{1}", "(map inc [1])"}) {
            Object value = eval(form);
            assertSame(form, value, kryo.copy(value));
        }
    }
}
