/* Stand-in for Luban (image compressor, filter): decides per source path whether it is compressed at all. */
package top.zibin.luban;

public interface CompressionPredicate {
    /** False leaves the file at this path as it is. */
    boolean apply(String path);
}
