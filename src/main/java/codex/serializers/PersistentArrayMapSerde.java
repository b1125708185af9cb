package codex.serializers;

import clojure.lang.AFn;
import clojure.lang.ITransientMap;
import clojure.lang.PersistentArrayMap;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public class PersistentArrayMapSerde extends Serializer<PersistentArrayMap> {

    @Override
    public void write(Kryo kryo, Output output, PersistentArrayMap object) {
        output.writeInt(object.count());
        object.kvreduce(new AFn() {
            public Object invoke(Object init, Object k, Object v) {
                kryo.writeClassAndObject(output, k);
                kryo.writeClassAndObject(output, v);
                return null;
            }
        }, null);
    }

    @Override
    public PersistentArrayMap read(Kryo kryo, Input input, Class type) {
        int length = input.readInt();
        ITransientMap ret = PersistentArrayMap.EMPTY.asTransient();
        for (int i = 0; i < length; i++) {
            ret = ret.assoc(kryo.readClassAndObject(input),kryo.readClassAndObject(input));
        }
        return (PersistentArrayMap) ret.persistent();
    }
    @Override
    public boolean isImmutable() {
        return true;
    }
}
