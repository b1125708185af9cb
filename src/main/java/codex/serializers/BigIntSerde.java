/*
 * Serializes a Clojure BigInt through standard Java object serialization, opening a fresh
 * ObjectOutputStream or ObjectInputStream over Kryo's Output or Input on each call; Kryo I/O
 * errors are rethrown unchecked.
 */
package codex.serializers;

import clojure.lang.BigInt;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BigIntSerde extends Serializer<BigInt> {
    @Override
    public void write(Kryo kryo,Output output, BigInt object) {
        try {
            new ObjectOutputStream(output).writeObject(object);
        } catch (IOException e) {
            RuntimeException re = new RuntimeException(e);
            // Copying the cause's stack trace makes the unchecked wrapper point at the failing
            // stream call instead of at this catch block.
            re.setStackTrace(e.getStackTrace());
            throw re;
        }
    }
    @Override
    public BigInt read(Kryo kryo, Input input, Class type) {
        try {
            return (BigInt) new ObjectInputStream(input).readObject();
        } catch (Exception e) {
            RuntimeException re = new RuntimeException(e);
            re.setStackTrace(e.getStackTrace());
            throw re;
        }
    }
    @Override
    public boolean isImmutable() {
        return true;
    }
}
