/*
 * Keeps a list of the remote pure::variants projects that are currently open and answers model
 * lookups from it. openModel and closeModel, called as an open/close listener, add or drop a
 * RemoteProject when the use count is exactly 1. getConfigSpace searches that list for a model
 * entry and climbs its parents to the enclosing config space. getConfigspaceVariantModels collects
 * the ps:vdm models under a remote config space. In multi-connection mode each thread sees its own
 * list; otherwise one list is shared by all threads.
 */
package com.cydevia.purevariants.pv;

import com.ps.consul.eclipse.core.ConsulCorePlugin;
import com.ps.consul.eclipse.core.IModelLookup;
import com.ps.consul.eclipse.core.model.IModelOpenCloseListener;
import com.ps.consul.eclipse.core.model.IPVElement;
import com.ps.consul.eclipse.core.model.IPVModel;
import com.ps.consul.eclipse.core.model.ModelInfo;
import com.ps.consul.eclipse.core.model.TreeVisitor;
import com.ps.consul.eclipse.core.project.ConfigSpace;
import com.ps.consul.eclipse.core.remote.RemoteEntry;
import com.ps.consul.eclipse.core.remote.RemoteProject;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.jetbrains.annotations.NotNull;

public class ProjectLookup implements IModelLookup, IModelOpenCloseListener {
    /**
     * Per-thread project list, read only when IPureVariantsService.MULTI_CONNECTION is true.
     */
    @NotNull private final ThreadLocal<List<RemoteProject>> remoteProjectsLocal = new ThreadLocal<List<RemoteProject>>();
    @NotNull private final List<RemoteProject> remoteProjects = new ArrayList<RemoteProject>(); 

    @NotNull
    private List<RemoteProject> getRemoteProjects() {
        // The shared list is never null, so the lazy creation below only runs on a thread's first
        // access in multi-connection mode.
        List<RemoteProject> remoteProjects = IPureVariantsService.MULTI_CONNECTION ? remoteProjectsLocal.get() : this.remoteProjects;
        if (remoteProjects == null) {
            remoteProjects = new ArrayList<RemoteProject>();
            remoteProjectsLocal.set(remoteProjects);
        }
        return remoteProjects;
    }

    public String getModelPath(URL url) {
        return null;
    }

    public ModelInfo[] getRelatedModels(IPVModel model, int depth) {
        return new ModelInfo[0];
    }

    public URL[] getRelatedModels(URL url, int levels) {
        return new URL[0];
    }
    
    /**
     * A project leaves the list only on a call whose use count is 1; any other count leaves the
     * list untouched.
     */
    public void closeModel(IPVModel model, int useCount) {
        if (useCount == 1) {
            if (model instanceof RemoteProject) {
                getRemoteProjects().remove(model);
            }
        }
    }

    public void openModel(IPVModel model, URL url, int useCount) {
        if (useCount == 1) {
            if (model instanceof RemoteProject) {
                getRemoteProjects().add((RemoteProject)model);
            }
        }
    }

    /**
     * Matches entries by the model's ID across all tracked projects; after a hit, the labelled
     * continue moves on to the next project, so when several projects hold the same model the last
     * one in list order wins. From that entry the loop climbs parents until one is a config space.
     * With no match, or no config-space ancestor, the result is null, and a ConfigSpace that fails
     * to build surfaces as a RuntimeException.
     */
    public ConfigSpace getConfigSpace(IPVModel projectModel, String modelId) throws CoreException {
        RemoteEntry re = null;
        
        nextProject:
        for (RemoteProject rp:getRemoteProjects()) {
            for (RemoteEntry entry:rp.getElementList()) {
                if (entry.isModel() && entry.getID().equals(projectModel.getID())) {
                    re = entry;
                    continue nextProject;
                }                        
            }
        }
        
        ConfigSpace cs = null;
        
        while (cs == null && re != null) {
            if (re.isConfigSpace()) {
                try {
                    cs = new ConfigSpace(re, false);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                re = re.getParent();
            }
        }
        
        return cs;   
    }

    /* (non-Javadoc)
     * @see com.ps.consul.eclipse.core.IModelLookup#getConfigspaceVariantModels(com.ps.consul.eclipse.core.project.ConfigSpace)
     */
    @Override
    public List<ModelInfo> getConfigspaceVariantModels(ConfigSpace cs) throws CoreException {
        if (cs.isRemote()) {
            RemoteEntry re = cs.getConfigSpaceEntry();
            final List<URL> urls = new ArrayList<URL>();
            
            TreeVisitor tv = new TreeVisitor() {
                protected int show(IPVElement element) {
                    if (element instanceof RemoteEntry) {
                        RemoteEntry re = (RemoteEntry)element;
                        // Only model entries of type ps:vdm contribute a URL; every other element
                        // is passed over.
                        if (re.isModel() && re.getModelType().equals("ps:vdm")) {
                            urls.add(re.getModelUrl());
                        }
                    }
                    return 1;
                }
            };
            
            tv.accept(re);
            
            ModelInfo[] infos = ConsulCorePlugin.getDefault().getModelManager().getModelInfos(urls.toArray(new URL[urls.size()]));
            
            return Arrays.asList(infos);
        }
        
        // A config space that is not remote yields an empty list rather than null.
        return Collections.emptyList();
    }
}
