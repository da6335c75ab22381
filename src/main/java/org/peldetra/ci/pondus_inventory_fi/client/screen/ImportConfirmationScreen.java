/*
 * Shows a centred two-button prompt asking whether to import masses from an external mod. The
 * import button sends the pondus import_external command for the local player, and the other
 * button only dismisses the prompt. Every exit path ends in onClose, which sets the config flag
 * hasPromptedForImport, so pressing Escape counts the same as skipping.
 */
package org.peldetra.ci.pondus_inventory_fi.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.peldetra.ci.pondus_inventory_fi.PondusInventoryFI;

/**
 * Confirmation prompt that asks the player whether to import masses from
 * an external mod. Closing the screen in any way marks the prompt as shown.
 */
public class ImportConfirmationScreen extends Screen {

    private static final Component TITLE = Component.translatable("screen.pondus.import_confirmation.title");

    public ImportConfirmationScreen() {
        super(TITLE);
    }

    @Override
    protected void init() {
        // Both buttons are 200 wide and start at centerX - 100, so they are centred horizontally;
        // the second sits 25 below the first, which leaves a 5-pixel gap under the 20-pixel-tall
        // import button.
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Button: Import now
        this.addRenderableWidget(
                Button.builder(Component.translatable("screen.pondus.import_confirmation.import"), btn -> onImportClicked())
                        .bounds(centerX - 100, centerY, 200, 20)
                        .build()
        );

        // Button: No thanks
        this.addRenderableWidget(
                Button.builder(Component.translatable("screen.pondus.import_confirmation.skip"), btn -> onSkipClicked())
                        .bounds(centerX - 100, centerY + 25, 200, 20)
                        .build()
        );
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first and super.render last, so the labels sit over the
        // background and the buttons are drawn on top of everything.
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Title
        guiGraphics.drawCenteredString(this.font, TITLE, centerX, centerY - 80, 0xFFFFFF);

        // Question
        Component question = Component.translatable("screen.pondus.import_confirmation.question");
        guiGraphics.drawCenteredString(this.font, question, centerX, centerY - 40, 0xAAAAAA);

        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    private void onImportClicked() {
        // Without a local player there is no connection to send on, so the command is skipped, but
        // the prompt is still marked and closed; the server side also requires gamemaster
        // permission for this command.
        if (Minecraft.getInstance().player != null) {
            Minecraft.getInstance().player.connection.sendCommand("pondus import_external");
        }
        markAsPrompted();
        this.onClose();
    }

    private void onSkipClicked() {
        markAsPrompted();
        this.onClose();
    }

    private void markAsPrompted() {
        PondusInventoryFI.CONFIG.setHasPromptedForImport(true);
    }

    @Override
    public void onClose() {
        // Marking here as well as in the click handlers means that Escape, which shouldCloseOnEsc
        // allows, also sets the flag.
        markAsPrompted();
        super.onClose();
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return true;
    }
}
