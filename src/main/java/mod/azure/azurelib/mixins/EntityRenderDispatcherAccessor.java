package mod.azure.azurelib.mixins;

import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the entity renderers the dispatcher holds by entity type. */
@Mixin(class_898.class)
public interface EntityRenderDispatcherAccessor {

    @Accessor("field_4696")
    Map<class_1299<?>, class_897<?>> azurelib$getRenderers();
}
