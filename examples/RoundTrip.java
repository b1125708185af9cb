/*
 * Builds a Kryo instance that knows the Clojure serializers and passes one value through it. eval
 * reads and evaluates a form string. kryo registers the sorted registrations and adds SeqSerde as
 * the fallback for other seqs. roundTrip writes the value with its class into a byte buffer and
 * reads it back. main chains these for the command-line form, then prints the result, its class
 * and whether it equals the input.
 */
package codex.serializers;

import clojure.java.api.Clojure;
import clojure.lang.BigInt;
import clojure.lang.ISeq;
import clojure.lang.Keyword;
import clojure.lang.PersistentArrayMap;
import clojure.lang.PersistentHashMap;
import clojure.lang.PersistentHashSet;
import clojure.lang.PersistentList;
import clojure.lang.PersistentVector;
import clojure.lang.Symbol;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.util.Arrays;

/** A caller of the library: registers its serializers, then round-trips the Clojure form given as argument. */
public class RoundTrip {
    /**
     * Each registration pairs a class with its serializer and a fixed id. The array is sorted
     * before it is returned, so callers see ComparableRegistration's natural order, which the test
     * expects to be ascending id.
     */
    public static ComparableRegistration[] registrations() {
        ComparableRegistration[] registrations = {
            new ComparableRegistration(PersistentVector.class, new PersistentVectorSerde(), 104),
            new ComparableRegistration(Keyword.class, new KeywordSerde(), 100),
            new ComparableRegistration(Symbol.class, new SymbolSerde(), 101),
            new ComparableRegistration(BigInt.class, new BigIntSerde(), 102),
            new ComparableRegistration(PersistentList.class, new PersistentListSerde(), 103),
            new ComparableRegistration(PersistentHashMap.class, new PersistentMapSerde(), 105),
            new ComparableRegistration(PersistentArrayMap.class, new PersistentArrayMapSerde(), 106),
            new ComparableRegistration(PersistentHashSet.class, new PersistentHashSetSerde(), 107),
        };
        Arrays.sort(registrations);
        return registrations;
    }

    public static Kryo kryo() {
        Kryo kryo = new Kryo();
        for (ComparableRegistration registration : registrations())
            kryo.register(registration);
        // Classes outside the registrations can still be written; Kryo then writes their class
        // name instead of an id.
        kryo.setRegistrationRequired(false);
        // Any unregistered class that implements ISeq, such as a lazy seq, falls back to SeqSerde.
        kryo.addDefaultSerializer(ISeq.class, new SeqSerde());
        return kryo;
    }

    public static Object roundTrip(Kryo kryo, Object value) {
        // The buffer starts at 64 bytes and, with -1 as the maximum, grows without limit.
        Output output = new Output(64, -1);
        kryo.writeClassAndObject(output, value);
        return kryo.readClassAndObject(new Input(output.toBytes()));
    }

    public static Object eval(String form) {
        return Clojure.var("clojure.core", "eval").invoke(Clojure.read(form));
    }

    public static void main(String[] args) {
        Object value = eval(args[0]);
        Object read = roundTrip(kryo(), value);
        System.out.println(Clojure.var("clojure.core", "pr-str").invoke(read));
        // A nil form round-trips to null, which has no class to print.
        System.out.println(read == null ? "nil" : read.getClass().getName());
        System.out.println("equal: " + Clojure.var("clojure.core", "=").invoke(value, read));
    }
}
