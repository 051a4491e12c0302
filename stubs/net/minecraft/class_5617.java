package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code EntityRendererFactory} (class_5617): only its context. */
public interface class_5617 {
    /** {@code EntityRendererFactory.Context}: what a renderer is built with. */
    final class class_5618 {
        private final class_898 field_27762;

        public class_5618(class_898 renderDispatcher) {
            this.field_27762 = renderDispatcher;
        }

        public class_898 method_32166() {
            return field_27762;
        }
    }
}
