package link.e4all;

/** Added to class_1957 by ClientConnectionMixin: how this connection reaches the host. */
public interface DialtoneConnectionExtensions {
    String e4mc$connInfo();
}
