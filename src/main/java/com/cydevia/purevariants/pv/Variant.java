/*
 * Resolves, for one work item, the Cydevia project that defines it, the pure::variants project
 * that holds its data, and the IDs used there. The constructor computes everything once: first the
 * definition project from the work item's definitionProject field, then a server project named
 * after it (created if none exists), then IDs derived from that project's ID. After construction
 * the fields never change, and the getters expose them.
 */
package com.cydevia.purevariants.pv;

import com.cydevia.alm.projects.model.IProject;
import com.cydevia.alm.tracker.ITrackerService;
import com.cydevia.alm.tracker.model.IWorkItem;
import com.cydevia.core.util.exceptions.UserFriendlyRuntimeException;
import com.cydevia.platform.i18n.Localization;
import com.cydevia.platform.persistence.spi.EnumOption;
import com.ps.consul.eclipse.core.model.operation.IDCalculator;
import com.ps.consul.eclipse.core.remote.RemoteProject;
import com.ps.xml.ID;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Binds a Cydevia work item to the pure::variants project and IDs used for it.
 */
public class Variant {
    /**
     * Fixed input from which featureModelId is derived.
     */
    private final static String FEATURE_MODEL_NAME = "Feature_Model";
    @NotNull
    private final ID featureModelId;
    @NotNull
    private final IDCalculator idCalculator = new IDCalculator();
    @NotNull
    private final IPureVariantsService pureVariantsService;
    @NotNull
    private final ITrackerService trackerService;
    @NotNull
    private final IWorkItem workItem;
    private final IProject project;
    @NotNull
    private final RemoteProject pureVariantsProject;
    @NotNull
    private final ID pureVariantsId;

    public Variant(@NotNull IWorkItem workItem, boolean forEvaluation, @NotNull IPureVariantsService pureVariantsService, @NotNull ITrackerService trackerService) {
        this.trackerService = trackerService;
        this.pureVariantsService = pureVariantsService;
        this.workItem = workItem;
        // Order matters: the PV project name needs the Cydevia project, and both IDs below need
        // the PV project.
        this.project = loadProject();
        this.pureVariantsProject = loadPureVariantsProject(forEvaluation);
        this.pureVariantsId = createPureVariantsId();
        this.featureModelId = createUniqueId(FEATURE_MODEL_NAME);
    }

    @NotNull
    private IProject loadProject() {
        // The field may hold a list of options, a single option or nothing. A non-empty list uses
        // its first option's ID and a single option uses its own ID; an empty list or a null value
        // falls back to the work item's own project. A resolved ID that matches no project throws.
        Object defProjectEnum = workItem.getValue("definitionProject");
        if (null != defProjectEnum) {
            String definitionProjectId = null;
            // An empty list means no definition project, so the work item's own project is used.
            if (defProjectEnum instanceof List && !((List) defProjectEnum).isEmpty()) {
                definitionProjectId = ((EnumOption) ((List) defProjectEnum).get(0)).getId();
            } else if (defProjectEnum instanceof EnumOption) {
                definitionProjectId = ((EnumOption) defProjectEnum).getId();
            } else if (defProjectEnum instanceof List) {
                return workItem.getProject();
            }
            IProject project = trackerService.getProjectsService().getProject(definitionProjectId);
            if (null == project) {
                throw new RuntimeException(String.format("Definition project [%s] not found in variant [%s]", definitionProjectId, workItem.getId()));
            }
            return project;
        }
        return workItem.getProject();
    }

    @NotNull
    private RemoteProject loadPureVariantsProject(boolean forEvaluation) {
        // Example: project "alpha" with forEvaluation true gives
        // "alpha_for_feature_model_evaluation", and with false gives
        // "alpha_for_specification_generation", so the two uses keep separate server projects.
        String id = getProject().getId() + (forEvaluation
                ? "_for_feature_model_evaluation" : "_for_specification_generation");
        try {
            RemoteProject pvProject = pureVariantsService.getProjectById(id);
            // A missing project is created, so this only fails when the lookup or the creation
            // throws.
            if (null == pvProject) {
                pvProject = pureVariantsService.createProject(id);
            }
            return pvProject;
        } catch (Exception e) {
            // A user-friendly cause is rethrown with just its message; any other failure is
            // wrapped with a localized message that names the project ID.
            if (null != e.getCause() && (e.getCause() instanceof UserFriendlyRuntimeException)) {
                throw new UserFriendlyRuntimeException(e.getCause().getMessage());
            }
            throw new RuntimeException(Localization.getString("variants.VariantsServer.error.other", id), e);
        }
    }

    @NotNull
    public ID createUniqueId(String input) {
        return idCalculator.calcID(pureVariantsProject.getID(), input);
    }

    @NotNull
    public ID createId(String input) {
        return idCalculator.calcID(new ID(input), null);
    }

    @NotNull
    private ID createPureVariantsId() {
        // Derived from the work item URI within the pure::variants project.
        return createUniqueId(workItem.getUri().toString());
    }

    @NotNull
    public RemoteProject getPureVariantsProject() {
        return pureVariantsProject;
    }

    @NotNull
    public IProject getProject() {
        return project;
    }

    @NotNull
    public String getId() {
        return workItem.getId();
    }

    @NotNull
    public ID getPureVariantsId() {
        return pureVariantsId;
    }

    @NotNull
    public IWorkItem getWorkItem() {
        return workItem;
    }

    @NotNull
    public ID getFeatureModelId() {
        return featureModelId;
    }
}
