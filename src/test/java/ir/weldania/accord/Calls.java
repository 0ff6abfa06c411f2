package ir.weldania.accord;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: a listener of any interface that records each callback with its arguments, so a
 * test can wait for one and read what it was given.
 */
public final class Calls<T> {

    public final T listener;
    private final List<Object[]> calls = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    private Calls(Class<T> type) {
        listener = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Calls";
                    }
                    names.add(method.getName());
                    calls.add(args == null ? new Object[0] : args);
                    return null;
                }));
    }

    public static <T> Calls<T> of(Class<T> type) {
        return new Calls<>(type);
    }

    /** Waits for the next call of the named callback after the ones already taken, and returns its arguments. */
    public Object[] await(String name) {
        TestServer.await(() -> names.contains(name));
        int i = names.indexOf(name);
        names.remove(i);
        return calls.remove(i);
    }
}
