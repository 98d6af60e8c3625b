package pl.edu.sybeto.coansys.protobuf.scanner;

import java.io.Closeable;

/**
 * Stand-in for the maker's platform class, written from its callers: the messages of a table's
 * rows, read lazily a chunk of rows at a time.
 */
public interface ProtoBufScanner<T> extends Iterable<T>, Closeable {

}
