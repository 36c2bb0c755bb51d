/*
 * Reads a level from a binary stream into a RaceScene, rebuilding its settings, palette, lighting,
 * level info, entities and grid cells. loadLevel wraps the stream and hands it to readLevel, which
 * reads the sections in a fixed order through readIntOrZero and readFloatList. Those helpers print
 * read errors instead of throwing, so a short or broken stream yields zeros or partial lists
 * rather than an exception. Float lists are appended to one shared list, which is cleared after
 * each section is consumed. writeIntList and readIntList write and read the same count-prefixed
 * layout of ints.
 */
package com.bravalix.paperrace.scene;

import com.bravalix.paperrace.core.GameSettings;
import com.bravalix.paperrace.menu.RaceState;
import com.bravalix.paperrace.mesh.LevelMesh;
import com.bravalix.paperrace.mesh.ObjectRecord;
import com.bravalix.paperrace.mesh.TrackObject;
import com.bravalix.paperrace.render.ColorPalette;
import com.bravalix.paperrace.vehicle.Car;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class StateLoader {
    /**
     * Returns 0 when the read fails, so callers cannot tell a stored 0 from end of stream.
     */
    public static int readIntOrZero(DataInputStream dataInputStream) {
        DataInputStream dataInputStream2 = dataInputStream;
        int i = 0;
        try {
            i = dataInputStream2.readInt();
        } catch (IOException e) {
            IOException iOException = e;
            iOException.printStackTrace();
        }
        return i;
    }

    private static void readLevel(DataInputStream dataInputStream, RaceScene raceScene) {
        DataInputStream dataInputStream2 = dataInputStream;
        RaceScene n = raceScene;
        ArrayList floats = new ArrayList();
        // The leading int is read and discarded.
        readIntOrZero(dataInputStream2);
        try {
            n.renderer.trackName = new String(dataInputStream2.readUTF());
            RaceState.trackName = new String(n.renderer.trackName);
        } catch (IOException e) {
            IOException iOException = e;
            iOException.printStackTrace();
        }
        // Two float lists feed the same settings object, the first with useConfigList false and
        // the second with it true. The caller's flag is saved here and restored afterwards.
        boolean configFlag = GameSettings.useConfigList;
        GameSettings settings = new GameSettings();
        GameSettings.useConfigList = false;
        ArrayList list = floats;
        DataInputStream dataInputStream3 = dataInputStream2;
        readFloatList(dataInputStream3, list);
        settings.load(list);
        list.clear();
        GameSettings.useConfigList = true;
        readFloatList(dataInputStream3, list);
        settings.load(list);
        list.clear();
        GameSettings.useConfigList = configFlag;
        // The mesh is created only after both settings lists have been loaded, using the lastColor
        // fields as they stand at that point.
        n.renderer.levelMesh = new LevelMesh(GameSettings.lastColorRed, GameSettings.lastColorGreen, GameSettings.lastColorBlue, n.world);
        LevelMesh newLvl = n.renderer.levelMesh;
        n.renderer.trackName = new String(RaceState.trackName);
        // The palette follows the same two-pass pattern, toggling useLowerRange and then restoring
        // the caller's value.
        boolean configFlag2 = ColorPalette.useLowerRange;
        ColorPalette colorPalette = new ColorPalette();
        ColorPalette.useLowerRange = false;
        ArrayList list2 = floats;
        DataInputStream dataInputStream4 = dataInputStream2;
        readFloatList(dataInputStream4, list2);
        colorPalette.load(list2);
        list2.clear();
        ColorPalette.useLowerRange = true;
        readFloatList(dataInputStream4, list2);
        colorPalette.load(list2);
        list2.clear();
        ColorPalette.useLowerRange = configFlag2;
        readFloatList(dataInputStream4, list2);
        n.renderer.levelMesh.lighting.load(list2);
        list2.clear();
        readFloatList(dataInputStream4, list2);
        n.world.levelInfo = new LevelInfo();
        n.world.levelInfo.load(list2);
        list2.clear();
        int entities = readIntOrZero(dataInputStream4);
        newLvl.entities.clear();
        for (int i = 0; i < entities; i++) {
            DataInputStream dataInputStream5 = dataInputStream4;
            readFloatList(dataInputStream5, list2);
            // The entity's type is taken from its own float list, and the same list is then passed
            // to load before init runs.
            TrackObject trackObject = TrackObject.create(TrackObject.readTypeId(list2));
            trackObject.load(list2);
            trackObject.init();
            n.renderer.levelMesh.entities.add(trackObject);
            list2.clear();
            dataInputStream4 = dataInputStream5;
        }
        DataInputStream dataInputStream6 = dataInputStream4;
        // grid cells follow as long as the marker reads 1
        while (true) {
            DataInputStream dataInputStream7 = dataInputStream6;
            // Because readIntOrZero returns 0 on failure, end of stream also ends the loop.
            if (readIntOrZero(dataInputStream7) != 1) {
                break;
            }
            int gridX = readIntOrZero(dataInputStream7);
            int gridY = readIntOrZero(dataInputStream7);
            int gridZ = readIntOrZero(dataInputStream7);
            ObjectRecord objectRecord = new ObjectRecord();
            readFloatList(dataInputStream7, objectRecord.bounds);
            readFloatList(dataInputStream7, objectRecord.offsets);
            int readIntOrZero3 = readIntOrZero(dataInputStream7);
            // Each extras list is appended to the same list, so objectRecord.extras holds all of
            // them in read order.
            for (int i2 = 0; i2 < readIntOrZero3; i2++) {
                readFloatList(dataInputStream7, objectRecord.extras);
            }
            Car car = objectRecord.toCar();
            car.setup(gridX, gridY, gridZ);
            // Cells whose slot lies outside the mesh size are dropped without a message.
            if (car.slotX >= 0 && car.slotY >= 0 && car.slotZ >= 0 && car.slotX < newLvl.sizeX && car.slotY < newLvl.sizeY && car.slotZ < newLvl.sizeZ) {
                newLvl.cells[car.slotX][car.slotY][car.slotZ] = car;
            }
            dataInputStream6 = dataInputStream7;
        }
        // Runs once, after all cells are placed.
        newLvl.rebuild();
    }

    /**
     * Appends to the list without clearing it, and on a read error the floats read so far stay in
     * it. A negative count adds nothing.
     */
    public static void readFloatList(DataInputStream dataInputStream, ArrayList arrayList) {
        DataInputStream dataInputStream2 = dataInputStream;
        ArrayList arrayList2 = arrayList;
        try {
            int count = dataInputStream2.readInt();
            for (int i = 0; i < count; i++) {
                arrayList2.add(Float.valueOf(dataInputStream2.readFloat()));
            }
        } catch (IOException e) {
            IOException iOException = e;
            iOException.printStackTrace();
        }
    }

    /**
     * Writes the size and then each element as an int, so every element must be an Integer.
     * readIntList reads this layout back.
     */
    public static void writeIntList(DataOutputStream dataOutputStream, ArrayList arrayList) {
        DataOutputStream dataOutputStream2 = dataOutputStream;
        ArrayList arrayList2 = arrayList;
        try {
            int size = arrayList2.size();
            dataOutputStream2.writeInt(size);
            for (int i = 0; i < size; i++) {
                dataOutputStream2.writeInt(((Integer) arrayList2.get(i)).intValue());
            }
        } catch (IOException e) {
            IOException iOException = e;
            iOException.printStackTrace();
        }
    }

    public static void loadLevel(InputStream inputStream, RaceScene raceScene) {
        InputStream inputStream2 = inputStream;
        RaceScene n = raceScene;
        try {
            // Closing the DataInputStream also closes the given stream.
            DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(inputStream2));
            readLevel(dataInputStream, n);
            dataInputStream.close();
        } catch (IOException e) {
            IOException iOException = e;
            iOException.printStackTrace();
        }
    }

    public static void readIntList(DataInputStream dataInputStream, ArrayList arrayList) {
        DataInputStream dataInputStream2 = dataInputStream;
        ArrayList arrayList2 = arrayList;
        try {
            int count = dataInputStream2.readInt();
            for (int i = 0; i < count; i++) {
                arrayList2.add(Integer.valueOf(dataInputStream2.readInt()));
            }
        } catch (IOException e) {
            IOException iOException = e;
            iOException.printStackTrace();
        }
    }
}
