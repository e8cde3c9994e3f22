// Stand-in for the ALM server: access to its search index. Never registered here.
package com.cydevia.subterra.index;

public interface IObjectAccessor {
}
