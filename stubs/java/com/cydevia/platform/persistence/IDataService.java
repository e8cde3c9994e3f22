// Stand-in for the ALM server: its persistence service.
package com.cydevia.platform.persistence;

import com.cydevia.platform.persistence.model.IPObject;
import com.cydevia.subterra.base.SubterraURI;
import com.cydevia.subterra.base.data.identification.IObjectId;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IDataService {

    /**
     * The object with that URI, or null.
     */
    @Nullable
    IPObject getInstance(@NotNull SubterraURI uri);

    /**
     * The object with that id, or null.
     */
    @Nullable
    IPObject getInstance(@NotNull IObjectId objectId);
}
