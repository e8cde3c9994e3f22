// Stand-in for the ALM server: the per-thread choice of how pvSCL ids are shown in the editor.
package com.cydevia.subterra.index.ext;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opening a context pushes its transformer on the current thread's stack; close() takes it off.
 */
public class PvsclTransformerContext implements AutoCloseable {

    /**
     * Shows an id as the title with spaces as underscores, then "_" and the id: Engine_DRV-1.
     */
    @NotNull
    private static final IPvsclTransformer DEFAULT_TRANSFORMER =
            (id, title) -> (title == null ? "" : title.replace(" ", "_")) + "_" + id;

    @NotNull
    private static final ThreadLocal<Deque<IPvsclTransformer>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

    @NotNull
    private final IPvsclTransformer transformer;
    private boolean closed;

    public PvsclTransformerContext(@NotNull IPvsclTransformer transformer) {
        this.transformer = transformer;
        STACK.get().push(transformer);
    }

    /**
     * The transformer of the innermost open context of this thread, else the default one.
     */
    @NotNull
    public static IPvsclTransformer getTransformer() {
        IPvsclTransformer innermost = STACK.get().peek();
        return innermost != null ? innermost : DEFAULT_TRANSFORMER;
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            STACK.get().removeFirstOccurrence(transformer);
        }
    }

    /**
     * Turns a work item id and its title into the form shown in a pvSCL condition.
     */
    public interface IPvsclTransformer {

        String transform(@NotNull String id, @Nullable String title);
    }
}
