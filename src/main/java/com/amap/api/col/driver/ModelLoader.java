package com.amap.api.col.driver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a 3D model in OBJ form (v, vt and f lines) into the triangle lists the map's model
 * overlay takes: three coordinates per corner in vertices, two in texture coordinates. A face of
 * more than three corners is cut into a fan of triangles.
 */
public final class ModelLoader {

    /**
     * Indices in an f line are 1-based and must name v and vt lines read before it. A v line needs
     * three numbers and a vt line two, or parsing throws.
     */
    public static void load(InputStream in, ArrayList<Float> vertices, ArrayList<Float> textureCoordinates)
            throws IOException {
        List<float[]> positions = new ArrayList<float[]>();
        List<float[]> textures = new ArrayList<float[]>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Trimming first stops leading blanks from giving an empty first part. A blank
                // line splits to a single empty part and matches no kind.
                String[] parts = line.trim().split("\\s+");
                if (parts[0].equals("v")) {
                    positions.add(numbers(parts, 3));
                } else if (parts[0].equals("vt")) {
                    textures.add(numbers(parts, 2));
                } else if (parts[0].equals("f")) {
                    // A fan from the first corner: "f 1 2 3 4" gives the triangles 1 2 3 and 1 3
                    // 4. A face of fewer than three corners adds nothing.
                    for (int corner = 2; corner + 1 < parts.length; corner++) {
                        for (String vertex : new String[] {parts[1], parts[corner], parts[corner + 1]}) {
                            // A corner is "v", "v/vt" or "v/vt/vn"; any normal index is not read.
                            String[] indices = vertex.split("/");
                            for (float value : positions.get(Integer.parseInt(indices[0]) - 1)) {
                                vertices.add(value);
                            }
                            // A corner with no texture index, as in "v//vn", adds to vertices
                            // only.
                            if (indices.length > 1 && !indices[1].isEmpty()) {
                                for (float value : textures.get(Integer.parseInt(indices[1]) - 1)) {
                                    textureCoordinates.add(value);
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            // Closing the reader also closes the given stream.
            reader.close();
        }
    }

    private static float[] numbers(String[] parts, int count) {
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = Float.parseFloat(parts[i + 1]);
        }
        return values;
    }
}
