package sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method that the game's Unity scripts call by reflection.
 */
@Target(ElementType.METHOD)
public @interface UnityReflection {
}
