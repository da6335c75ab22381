// Stand-in host for this project: starts the singleplayer game in a game folder and reads typed
// lines from standard input. A line starting with '/' is chat (a command); a line starting with ':'
// acts in the stand-in world as a player would (placing blocks, holding items, opening screens).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;

import com.mojang.blaze3d.platform.InputConstants;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Launcher {
    private static final String HELP = """
            /<command>                     chat: runs a command as the player
            :setblock x y z <block> [axis] places a block (axis x or z for blocks that have one)
            :sublevel x1 y1 z1 x2 y2 z2    makes the box a Sable sub-level
            :mass                          each sub-level's tracked mass and centre of mass
            :look x y z                    looks at the block from two blocks above
            :hold [<item> [count]]         puts a stack in the main hand (none: empties it)
            :put x y z slot <item> count   sets a container slot (count 0 empties it)
            :open x y z | :close           opens or closes the chest menu of a container
            :tooltip                       the held stack's tooltip
            :shift on|off                  holds or releases Shift
            :screen | :press <label> | :esc  shows the open screen, presses a button, presses Esc
            :tick [n]                      runs n game ticks (default 1)
            :help | :quit""";

    private Launcher() {
    }

    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        Game game = Game.start(gameDir, Launcher::print, Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
        System.out.println("Game started in " + gameDir.toAbsolutePath() + ". Type :help for the host's lines.");
        showScreen(game);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty()) continue;
            if (line.equals(":quit")) break;
            try {
                if (line.startsWith(":")) host(game, line.substring(1).split("\\s+"));
                else game.chat(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
    }

    private static void print(Component message) {
        boolean failure = message instanceof MutableComponent m && m.getStyle() == ChatFormatting.RED;
        System.out.println((failure ? "! " : "> ") + message.getString());
    }

    private static void host(Game game, String[] a) {
        switch (a[0]) {
            case "help" -> System.out.println(HELP);
            case "setblock" -> {
                BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(a[4])).defaultBlockState();
                if (a.length > 5) state = state.setValue(BlockStateProperties.HORIZONTAL_AXIS, Direction.Axis.valueOf(a[5].toUpperCase()));
                System.out.println("placed: " + game.level.setBlock(pos(a, 1), state, 3));
            }
            case "sublevel" -> System.out.println("sub-level " + game.subLevels.getAllSubLevels().size() + " made: "
                    + describe(game.subLevels.createSubLevel(pos(a, 1), pos(a, 4)).getMassTracker()));
            case "mass" -> {
                for (ServerSubLevel subLevel : game.subLevels.getAllSubLevels()) {
                    System.out.println(subLevel.getMin().toShortString() + " .. " + subLevel.getMax().toShortString() + ": " + describe(subLevel.getMassTracker()));
                }
            }
            case "look" -> {
                game.lookAt(pos(a, 1));
                System.out.println("looking at " + game.minecraft.hitResult.getType() + " " + game.level.getBlockState(pos(a, 1)));
            }
            case "hold" -> game.hold(a.length > 1 ? new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1) : ItemStack.EMPTY);
            case "put" -> container(game, pos(a, 1)).setItem(Integer.parseInt(a[4]), new ItemStack(item(a[5]), Integer.parseInt(a[6])));
            // Puts the menu in place with id 1 instead of going through ServerPlayer.openMenu, so
            // NeoForge's PlayerContainerEvent.Open is not posted.
            case "open" -> game.serverPlayer.containerMenu = ChestMenu.threeRows(1, game.serverPlayer.getInventory(), container(game, pos(a, 1)));
            case "close" -> game.serverPlayer.closeContainer();
            // Always a normal tooltip with the empty context, whatever the advanced-tooltips
            // option, where the game passes the level's context.
            case "tooltip" -> game.player.getMainHandItem().getTooltipLines(Item.TooltipContext.EMPTY, game.player, TooltipFlag.NORMAL)
                    .forEach(l -> System.out.println("  " + l.getString()));
            case "shift" -> InputConstants.setKeyDown(InputConstants.KEY_LSHIFT, a[1].equals("on"));
            case "screen" -> showScreen(game);
            case "press" -> {
                String label = String.join(" ", Arrays.copyOfRange(a, 1, a.length));
                Optional<AbstractWidget> button = game.minecraft.screen == null ? Optional.empty() : game.minecraft.screen.children().stream()
                        .filter(w -> w instanceof Button && w.getMessage().getString().equalsIgnoreCase(label)).findFirst();
                // Calls onPress directly, skipping the active and visible checks that a mouse
                // click on a Button goes through in Minecraft.
                button.ifPresentOrElse(b -> ((Button) b).onPress(), () -> System.out.println("no button " + label));
                showScreen(game);
            }
            case "esc" -> {
                if (game.minecraft.screen != null) game.minecraft.screen.keyPressed(InputConstants.KEY_ESCAPE, 0, 0);
                showScreen(game);
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) game.tick();
                System.out.println("game time " + game.level.getGameTime());
            }
            default -> System.out.println("unknown line; type :help");
        }
    }

    private static void showScreen(Game game) {
        if (game.minecraft.screen == null) {
            System.out.println("(no screen open)");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        game.minecraft.screen.render(graphics, 0, 0, 0F);
        System.out.println("[screen] " + String.join(" | ", graphics.getDrawnText()));
    }

    private static String describe(MassData mass) {
        var c = mass.getCenterOfMass();
        return String.format("mass %.4f kg, centre of mass (%.4f, %.4f, %.4f)", mass.getMass(), c.x(), c.y(), c.z());
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    private static Container container(Game game, BlockPos pos) {
        if (game.level.getBlockEntity(pos) instanceof Container container) return container;
        throw new IllegalArgumentException("no container at " + pos.toShortString());
    }
}
