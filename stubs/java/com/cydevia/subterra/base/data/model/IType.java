// Stand-in for the ALM server: the type of a field value.
package com.cydevia.subterra.base.data.model;

public interface IType {
}
