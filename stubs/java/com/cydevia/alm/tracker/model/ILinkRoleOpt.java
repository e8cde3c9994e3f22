// Stand-in for the ALM server: the role of a link between work items.
package com.cydevia.alm.tracker.model;

import com.cydevia.platform.persistence.IEnumOption;

public interface ILinkRoleOpt extends IEnumOption {
}
