/*
 * Keeps string values per UserPropertyName in an EnumMap. A null name is rejected by checkNotNull,
 * null values are allowed, and an unset property reads as null.
 */
package pl.edu.sybeto.pci.web.user.common;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.EnumMap;

public class UserPropertiesManager {

    private EnumMap<UserPropertyName, String> userProperites = Maps.newEnumMap(UserPropertyName.class);
    
    
    public void setProperty(UserPropertyName propName, String value){
        Preconditions.checkNotNull(propName);
        userProperites.put(propName, value);
    }
    
    public String getProperty(UserPropertyName propName){
        Preconditions.checkNotNull(propName);
        return userProperites.get(propName);
    }
    
    /**
     * Replaces all properties with a copy of the given defaults.
     */
    public void setDefaultProperties(EnumMap<UserPropertyName, String> defaultProperties){
        // Any values set earlier are discarded, not merged.
        userProperites = Maps.newEnumMap(defaultProperties);
    }
}
