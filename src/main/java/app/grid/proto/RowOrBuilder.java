/*
 * Empty extension of protobuf's MessageOrBuilder that declares no accessors of its own.
 */
package app.grid.proto;

import com.google.protobuf.MessageOrBuilder;

public interface RowOrBuilder extends
    MessageOrBuilder {
}
