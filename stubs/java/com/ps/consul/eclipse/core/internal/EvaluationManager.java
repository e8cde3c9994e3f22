// Stand-in for the pure::variants client library: the in-memory evaluation of variant models.
package com.ps.consul.eclipse.core.internal;

import com.ps.consul.eclipse.core.ConsulCorePlugin;
import com.ps.consul.eclipse.core.ICoreManager;
import com.ps.consul.eclipse.core.IEvaluationManager;
import com.ps.consul.eclipse.core.IModelManager;
import com.ps.consul.eclipse.core.IProblemListener;
import com.ps.consul.eclipse.core.evaluate.IVariantResult;
import com.ps.consul.eclipse.core.evaluate.ResultModel;
import com.ps.consul.eclipse.core.marker.IProblem;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.IPVVariantModel;
import com.ps.consul.eclipse.core.model.ModelInfo;
import com.ps.consul.eclipse.core.model.pv.data.Element;
import com.ps.consul.eclipse.core.model.pv.data.Model;
import com.ps.consul.eclipse.core.model.pv.data.Relation;
import com.ps.consul.eclipse.core.model.pv.data.VariantElement;
import com.ps.consul.eclipse.core.model.pv.data.VariantModel;
import com.ps.consul.eclipse.core.project.ConfigSpace;
import com.ps.xml.ID;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Evaluation over the config space's "ps:fm" models:
 * <ol>
 * <li>earlier "ps:implicit" and "ps:auto" entries are dropped, the other entries are pointed at
 * the feature-model element of the same ID; S is the set of "ps:selected" elements;</li>
 * <li>until nothing changes: every ancestor of a member below the root joins S as "ps:implicit";
 * then, when the core's "auto resolve" property is "on", every "ps:mandatory" child of a root or
 * of a member and every "ps:requires" target of a member joins S as "ps:auto" unless it is
 * "ps:excluded";</li>
 * <li>"error" problems go to the core's problem listeners in one call: a "ps:requires" target
 * not in S, a "ps:conflicts" target in S, a "ps:mandatory" child of a root or of a member not in
 * S, two or more members among the "ps:alternative" children of one element;</li>
 * <li>the result holds a concrete copy of each feature model with only its root and S.</li>
 * </ol>
 */
public class EvaluationManager implements IEvaluationManager {
    private static final String SELECTED = "ps:selected";
    private static final String EXCLUDED = "ps:excluded";
    private static final String IMPLICIT = "ps:implicit";
    private static final String AUTO = "ps:auto";
    private static final String ERROR = "error";

    @NotNull
    private final Map<ID, IVariantResult> lastResults = new ConcurrentHashMap<>();

    @Override
    public void setProperties(@NotNull ICoreManager core, @NotNull String[] names, @NotNull String[] values) {
        for (int i = 0; i < names.length; i++) {
            core.setProperty(names[i], i < values.length ? values[i] : null);
        }
    }

    @Override
    @Nullable
    public IVariantResult getLastResult(@NotNull IPVVariantModel variantModel) {
        return lastResults.get(variantModel.getID());
    }

    @Override
    public void evaluate(@NotNull IPVVariantModel variantModel, @NotNull ConfigSpace cs, int settings,
                         @Nullable IProgressMonitor monitor) throws CoreException {
        if (!(variantModel instanceof VariantModel)) {
            throw ConsulCorePlugin.error("Cannot evaluate " + variantModel);
        }
        VariantModel model = (VariantModel) variantModel;
        if (monitor != null) {
            monitor.beginTask("Evaluating " + model.getName(), IProgressMonitor.UNKNOWN);
        }
        try {
            List<Model> featureModels = openFeatureModels(cs);
            Map<ID, Element> index = new LinkedHashMap<>();
            List<Element> roots = new ArrayList<>();
            for (Model featureModel : featureModels) {
                for (Element element : featureModel.getElementList()) {
                    index.putIfAbsent(element.getID(), element);
                }
                if (featureModel.getRoot() != null) {
                    roots.add(featureModel.getRoot());
                }
            }
            ICoreManager core = model.getCoreManager();
            boolean autoResolve = "on".equals(core.getProperty("auto resolve"));

            List<IProblem> problems;
            IVariantResult result;
            synchronized (model) {
                Set<Element> members = select(model, index, roots, autoResolve);
                problems = findProblems(index, roots, members);
                result = new VariantResult(new ResultModel(concreteModels(featureModels, members)));
            }
            lastResults.put(model.getID(), result);
            IProblem[] array = problems.toArray(new IProblem[0]);
            for (IProblemListener listener : core.getProblemListeners()) {
                listener.handleProblem(array);
            }
        } finally {
            if (monitor != null) {
                monitor.done();
            }
        }
    }

    /**
     * The models the config space uses with type "ps:fm".
     */
    @NotNull
    private static List<Model> openFeatureModels(@NotNull ConfigSpace cs) throws CoreException {
        IModelManager manager = ConsulCorePlugin.getDefault().getModelManager();
        List<Model> result = new ArrayList<>();
        for (ModelInfo info : cs.getUsedModels()) {
            if ("ps:fm".equals(info.getType())) {
                IPVModel opened = manager.openModel(info.getURL());
                if (!(opened instanceof Model)) {
                    throw ConsulCorePlugin.error("Cannot evaluate over " + opened);
                }
                result.add((Model) opened);
            }
        }
        return result;
    }

    /**
     * Steps 1 and 2: updates the model's selection entries and returns S.
     */
    @NotNull
    private static Set<Element> select(@NotNull VariantModel model, @NotNull Map<ID, Element> index,
                                       @NotNull List<Element> roots, boolean autoResolve) {
        List<VariantElement> selections = model.getSelections();
        selections.removeIf(entry -> IMPLICIT.equals(entry.getSelector()) || AUTO.equals(entry.getSelector()));
        Set<Element> members = new LinkedHashSet<>();
        Set<ID> excluded = new HashSet<>();
        for (VariantElement entry : selections) {
            Element current = index.get(entry.getElement().getID());
            if (current == null) {
                continue;
            }
            entry.setElement(current);
            if (SELECTED.equals(entry.getSelector())) {
                members.add(current);
            } else if (EXCLUDED.equals(entry.getSelector())) {
                excluded.add(current.getID());
            }
        }
        boolean changed = true;
        while (changed) {
            changed = false;
            for (Element member : new ArrayList<>(members)) {
                for (Element ancestor = member.getParent(); ancestor != null && ancestor.getParent() != null;
                     ancestor = ancestor.getParent()) {
                    if (members.add(ancestor)) {
                        selections.add(new VariantElement(ancestor, IMPLICIT));
                        changed = true;
                    }
                }
            }
            if (!autoResolve) {
                continue;
            }
            List<Element> candidates = new ArrayList<>();
            for (Element parent : union(roots, members)) {
                candidates.addAll(mandatoryChildren(parent));
            }
            for (Element member : new ArrayList<>(members)) {
                candidates.addAll(targets(member, "ps:requires", index));
            }
            for (Element candidate : candidates) {
                if (!members.contains(candidate) && !excluded.contains(candidate.getID())) {
                    members.add(candidate);
                    selections.add(new VariantElement(candidate, AUTO));
                    changed = true;
                }
            }
        }
        return members;
    }

    /**
     * Step 3.
     */
    @NotNull
    private static List<IProblem> findProblems(@NotNull Map<ID, Element> index, @NotNull List<Element> roots,
                                               @NotNull Set<Element> members) {
        List<IProblem> problems = new ArrayList<>();
        for (Element member : members) {
            for (Element target : targets(member, "ps:requires", index)) {
                if (!members.contains(target)) {
                    problems.add(problem(String.format("Element %s requires element %s, which is not selected.",
                            label(member), label(target)), List.of(member), List.of(target)));
                }
            }
        }
        for (Element member : members) {
            for (Element target : targets(member, "ps:conflicts", index)) {
                if (members.contains(target)) {
                    problems.add(problem(String.format("Element %s conflicts with selected element %s.",
                            label(member), label(target)), List.of(member), List.of(target)));
                }
            }
        }
        for (Element parent : union(roots, members)) {
            for (Element child : mandatoryChildren(parent)) {
                if (!members.contains(child)) {
                    problems.add(problem(String.format("Mandatory element %s of %s is not selected.",
                            label(child), label(parent)), parent.getParent() == null ? List.of() : List.of(parent),
                            List.of(child)));
                }
            }
        }
        for (Element parent : index.values()) {
            List<Element> alternatives = new ArrayList<>();
            for (Element child : parent.getChildren()) {
                if ("ps:alternative".equals(child.getVariationType()) && members.contains(child)) {
                    alternatives.add(child);
                }
            }
            if (alternatives.size() >= 2) {
                problems.add(problem(String.format("Only one of the alternative elements %s of %s may be selected.",
                        alternatives.stream().map(EvaluationManager::label).collect(Collectors.joining(", ")),
                        label(parent)), alternatives, List.of()));
            }
        }
        return problems;
    }

    @NotNull
    private static IProblem problem(@NotNull String message, @NotNull List<Element> sources,
                                    @NotNull List<Element> targets) {
        return new Problem(ERROR, message, ids(sources), ids(targets));
    }

    @NotNull
    private static String[] ids(@NotNull List<Element> elements) {
        return elements.stream().map(e -> e.getID().toString()).toArray(String[]::new);
    }

    @NotNull
    private static String label(@NotNull Element element) {
        return "'" + element + "'";
    }

    @NotNull
    private static List<Element> union(@NotNull List<Element> roots, @NotNull Set<Element> members) {
        Set<Element> result = new LinkedHashSet<>(roots);
        result.addAll(members);
        return new ArrayList<>(result);
    }

    @NotNull
    private static List<Element> mandatoryChildren(@NotNull Element parent) {
        List<Element> result = new ArrayList<>();
        for (Element child : parent.getChildren()) {
            if ("ps:mandatory".equals(child.getVariationType())) {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * The feature-model elements that the element's relations of {@code type} point at; targets
     * that are no feature-model element are left out.
     */
    @NotNull
    private static List<Element> targets(@NotNull Element element, @NotNull String type, @NotNull Map<ID, Element> index) {
        List<Element> result = new ArrayList<>();
        for (Relation relation : element.getRelations()) {
            if (relation.getType().equals(type)) {
                for (String target : relation.getTargets()) {
                    Element resolved = index.get(new ID(target));
                    if (resolved != null && !result.contains(resolved)) {
                        result.add(resolved);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Step 4: per feature model a copy with its root and the members, each under its nearest
     * copied ancestor.
     */
    @NotNull
    private static IPVModel[] concreteModels(@NotNull List<Model> featureModels, @NotNull Set<Element> members) {
        IPVModel[] result = new IPVModel[featureModels.size()];
        for (int i = 0; i < featureModels.size(); i++) {
            Model featureModel = featureModels.get(i);
            Model copy = new Model(featureModel.getID(), featureModel.getName(), featureModel.getType());
            Element root = featureModel.getRoot();
            if (root != null) {
                copy.setRoot(root.copyWithoutChildren());
            }
            for (Element element : featureModel.getElementList()) {
                if (element == root || !members.contains(element)) {
                    continue;
                }
                Element parent = null;
                for (Element ancestor = element.getParent(); ancestor != null && parent == null;
                     ancestor = ancestor.getParent()) {
                    parent = copy.getElement(ancestor.getID());
                }
                copy.add(element.copyWithoutChildren(), parent, -1);
            }
            result[i] = copy;
        }
        return result;
    }
}
