/*
 * Filters a pure::variants compare result so that property-list changes are kept only when they
 * touch a property whose name starts with "pol:". perform passes the action list to the inherited
 * accept and then calls doChanges. show is consulted per action: for actions whose description is
 * one of the property-list kinds in propertyListActions, it removes and hides the action unless a
 * left or right value or object is such a property. Actions of every other kind are shown
 * unchanged.
 */
package com.cydevia.purevariants.pv;

import com.ps.consul.eclipse.core.model.IPVProperty;
import com.ps.consul.eclipse.core.model.compare.DifferConstants;
import com.ps.consul.eclipse.core.model.compare.IDiffAction;
import com.ps.consul.eclipse.core.model.compare.IDiffRebuildTask;
import com.ps.consul.eclipse.core.model.compare.rebuild.DiffActionVisitor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Diff rebuild task that drops property-list changes unless they involve a property named with the
 * "pol:" prefix. Only those Cydevia properties take part in the compare result.
 */
public class IgnoreNonCydeviaAttributesHelper extends DiffActionVisitor implements
        IDiffRebuildTask  {
    public IgnoreNonCydeviaAttributesHelper(){
        
    }
    
    public void perform(List<IDiffAction> actions) {
        accept(actions);
        doChanges();
    }

    public boolean show(IDiffAction a) {
        String desc = a.getDescription();
        
        if (propertyListActions.contains(desc)){
            if (isPropertyToRemove(a)){
                remove(a);
                return false;
            }
        }

        return true;
    }
    
    /**
     * True only when none of the four sides is a "pol:" property; the && chain stops at the first
     * side that is one. Example: a left value named "pol:risk" gives false and the action stays,
     * while left "name" and right "desc" give true and it is removed.
     */
    private boolean isPropertyToRemove(IDiffAction a) {
        boolean result = isPropertyToRemove(a.getLeftValue());
        result = result && isPropertyToRemove(a.getLeftObject());
        result = result && isPropertyToRemove(a.getRightValue());
        result = result && isPropertyToRemove(a.getRightObject());
        
        return result;
    }
    
    /**
     * Null and any non-property object count as removable, so only a matching property can keep an
     * action.
     */
    private boolean isPropertyToRemove(Object value) {
        if (value instanceof IPVProperty){
            IPVProperty prop = (IPVProperty)value;
            String propName = prop.getName();
            
            if (propName.startsWith(CYDEVIA_PROP_PREFIX)){
                return false;
            }
        }
        
        return true;
    }
    
    private static final String CYDEVIA_PROP_PREFIX = "pol:";
    
    /**
     * Filled once when the class loads and shared by all instances; afterwards it is only read.
     */
    private static Set<String> propertyListActions = new HashSet<String>();
    static{
        propertyListActions.add(DifferConstants.ELEMENT_PROPERTY_LIST_PROPERTY_CHANGED);
        propertyListActions.add(DifferConstants.ELEMENT_PROPERTY_LIST_PROPERTY_ADDED);
        propertyListActions.add(DifferConstants.ELEMENT_PROPERTY_LIST_PROPERTY_REMOVED);
        propertyListActions.add(DifferConstants.ELEMENT_PROPERTY_LIST_ORDER);        
        
        propertyListActions.add(DifferConstants.CONSULMODEL_PROPERTY_LIST_PROPERTY_CHANGED);
        propertyListActions.add(DifferConstants.CONSULMODEL_PROPERTY_LIST_PROPERTY_ADDED);
        propertyListActions.add(DifferConstants.CONSULMODEL_PROPERTY_LIST_PROPERTY_REMOVED);
    }
}
