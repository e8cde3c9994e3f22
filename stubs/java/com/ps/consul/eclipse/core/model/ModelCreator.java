// Stand-in for the pure::variants client library: creates new in-memory models.
package com.ps.consul.eclipse.core.model;

import com.ps.consul.eclipse.core.model.pv.data.Element;
import com.ps.consul.eclipse.core.model.pv.data.Model;
import com.ps.consul.eclipse.core.model.pv.data.VariantModel;
import com.ps.xml.ID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ModelCreator {
    private ModelCreator() {
    }

    /**
     * A model of {@code type} (e.g. "ps:fm") holding only a root element with the given ID and
     * name.
     */
    @NotNull
    public static IPVModel createModel(@NotNull ID modelId, @Nullable String name, @Nullable String type,
                                       @NotNull ID rootId, @Nullable String rootName) {
        Model model = new Model(modelId, name, type);
        Element root = new Element(rootId);
        root.setName(rootName);
        root.setVName(rootName);
        model.setRoot(root);
        return model;
    }

    /**
     * A model without elements.
     *
     * @param variant true gives a variant model ({@link IPVVariantModel}) with an empty selection list
     */
    @NotNull
    public static IPVModel createEmptyModel(@NotNull ID modelId, @Nullable String name, @Nullable String type,
                                            boolean variant) {
        return variant ? new VariantModel(modelId, name, type) : new Model(modelId, name, type);
    }
}
