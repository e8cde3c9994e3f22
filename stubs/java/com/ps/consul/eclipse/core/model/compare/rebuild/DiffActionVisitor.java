// Stand-in for the pure::variants client library: visits a list of diff actions and drops the ones removed.
package com.ps.consul.eclipse.core.model.compare.rebuild;

import com.ps.consul.eclipse.core.model.compare.IDiffAction;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * {@link #accept} calls {@link #show} for each action; {@link #doChanges} then takes the actions
 * passed to {@link #remove} out of the list last accepted. The state is kept per thread, so one
 * visitor may be shared by threads.
 */
public abstract class DiffActionVisitor {
    @NotNull
    private final ThreadLocal<List<IDiffAction>> accepted = new ThreadLocal<>();
    @NotNull
    private final ThreadLocal<List<IDiffAction>> removed = ThreadLocal.withInitial(ArrayList::new);

    /**
     * Called for each action by {@link #accept}.
     *
     * @return whether the action is kept (informative; only {@link #remove} drops actions)
     */
    public abstract boolean show(IDiffAction action);

    public void accept(@NotNull List<IDiffAction> actions) {
        accepted.set(actions);
        removed.get().clear();
        for (IDiffAction action : new ArrayList<>(actions)) {
            show(action);
        }
    }

    /**
     * Marks the action to be dropped by {@link #doChanges}.
     */
    protected void remove(@NotNull IDiffAction action) {
        removed.get().add(action);
    }

    /**
     * Drops the removed actions (by identity) from the list last accepted.
     */
    protected void doChanges() {
        List<IDiffAction> actions = accepted.get();
        List<IDiffAction> toRemove = removed.get();
        if (actions != null) {
            actions.removeIf(action -> toRemove.stream().anyMatch(r -> r == action));
        }
        toRemove.clear();
        accepted.remove();
    }
}
