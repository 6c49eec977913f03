/*
 * Pairs a flat float buffer with an int shape whose dimensions multiply to the buffer length, with
 * a nested helper computing that product. The constructor and reshape both size the buffer through
 * that helper. Reshape swaps in a new shape, allocates a fresh buffer and copies the shared
 * prefix.
 */
package tensor;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Tensor {
    /**
     * Shared helper instance used for every size computation.
     */
    public static final ShapeUtil SHAPE_UTIL = new ShapeUtil((DefaultConstructorMarker) null);

    public float[] data;
    /**
     * Kept equal to data.length by the constructor and reshape.
     */
    public int size;

    public int[] shape;

    public static final class ShapeUtil {
        public ShapeUtil() {
        }

        public ShapeUtil(DefaultConstructorMarker marker) {
            this();
        }

        public static final int sizeOf(ShapeUtil shapeUtil, int[] dims) {
            return shapeUtil.product(dims);
        }

        // Multiplies all dimensions together; an empty shape is rejected.
        public final int product(int[] dims) {
            if (!(dims.length == 0)) {
                // For {2,3,4}, result starts at 2, then becomes 6, then 24.
                int result = dims[0];
                int lastIndex = ArraysKt.getLastIndex(dims);
                if (1 <= lastIndex) {
                    int index = 1;
                    while (true) {
                        result *= dims[index];
                        if (index == lastIndex) {
                            break;
                        }
                        index++;
                    }
                }
                return result;
            }
            throw new UnsupportedOperationException("Empty array can't be reduced.");
        }
    }

    public Tensor(int[] shape) {
        Intrinsics.checkNotNullParameter(shape, "shape");
        this.shape = shape;
        // An empty shape throws here before any buffer is allocated.
        this.size = ShapeUtil.sizeOf(SHAPE_UTIL, shape);
        this.data = new float[this.size];
    }

    public final float[] getData() {
        return this.data;
    }

    public final int getDim(int index) {
        return this.shape[index];
    }

    public final int getRank() {
        return this.shape.length;
    }

    // Keeps as many leading values as fit into the new size.
    public final void reshape(int[] shape) {
        Intrinsics.checkNotNullParameter(shape, "shape");
        // Shape is stored before the size check, so an empty shape throws with the new shape kept
        // but the old data and size unchanged.
        this.shape = shape;
        int sizeOf = ShapeUtil.sizeOf(SHAPE_UTIL, shape);
        float[] resized = new float[sizeOf];
        // Shrinking from 6 values to {2,2} keeps the first 4; growing to 8 leaves the last 2 at
        // 0.0.
        System.arraycopy(this.data, 0, resized, 0, Math.min(this.size, sizeOf));
        this.data = resized;
        this.size = sizeOf;
    }
}
