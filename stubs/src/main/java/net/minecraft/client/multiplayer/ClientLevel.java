// Stand-in for Minecraft 1.21.1: the world the client is in; nothing of it is rebuilt.
package net.minecraft.client.multiplayer;

public class ClientLevel {}
