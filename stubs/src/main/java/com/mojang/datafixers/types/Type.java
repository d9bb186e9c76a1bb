// Stand-in for DataFixerUpper's com.mojang.datafixers.types.Type, written from this project's calls; not the real class.
package com.mojang.datafixers.types;

// Only passed as null to BlockEntityType.Builder.build.
public abstract class Type<A> {
}
