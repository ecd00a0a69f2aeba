package com.landalia.connectivity.core.logger;

/**
 * Finds the caller of the logger in the current stack and names it.
 */
final class StackTraceParser {

    private StackTraceParser() {
    }

    /**
     * Gives the frame at the depth, counted from the caller of this method; the outermost frame
     * when the stack is shallower.
     */
    static StackTraceElement getStackElement(int index) {
        // Frame 0 is this method, so index 1 is its caller.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        // Clamping keeps a too-large index from throwing; a negative index still throws.
        return stackTrace[Math.min(index, stackTrace.length - 1)];
    }

    /**
     * Gives the simple name of the frame's class, without the suffix of an anonymous class.
     */
    static String getStackElementTag(StackTraceElement element) {
        String className = element.getClassName();
        // lastIndexOf gives -1 for a class without a package, so the whole name is kept.
        className = className.substring(className.lastIndexOf('.') + 1);
        int anonymous = className.indexOf('$');
        // For example "Outer$1" gives "Outer"; a name starting with '$' is kept whole, since index
        // 0 fails the test.
        return anonymous > 0 ? className.substring(0, anonymous) : className;
    }
}
