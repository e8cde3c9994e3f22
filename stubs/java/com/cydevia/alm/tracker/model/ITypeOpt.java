// Stand-in for the ALM server: the type of a work item.
package com.cydevia.alm.tracker.model;

import com.cydevia.platform.persistence.IEnumOption;

public interface ITypeOpt extends IEnumOption {
}
