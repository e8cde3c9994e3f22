// Stand-in for the ALM server: an option of an enumeration field.
package com.cydevia.platform.persistence;

public interface IEnumOption {

    String getId();
}
