/*
 * Carries one SBSDK_TOOL as an asynchronous message under the fixed SBSDK_ON_TOOL ID. On the wire,
 * pointer ID and tool type come first. Each colour follows as an int with red in the low byte,
 * green next and blue above, then its alpha as a float from 0 to 1. The width comes last. Reading
 * reverses this and builds a new SBSDK_TOOL from float colour components.
 */
package com.norletor.board.sbsdk.message;

import com.norletor.board.sbsdk.SBSDKProtocol;
import com.norletor.board.socketlib.message.AsyncMessageBase;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* 
 * Tool message
 */
public class ToolMessage extends AsyncMessageBase {
    private SBSDKProtocol.SBSDK_TOOL m_tool = null;
    public SBSDKProtocol.SBSDK_TOOL getTool() {return m_tool;}
    
    /** Constructor
     */
    public ToolMessage() {
        this(null);
    }
    
    /** Constructor
     * @param tool Tool 
     */
    public ToolMessage(SBSDKProtocol.SBSDK_TOOL tool) {
        // Every tool message uses the same message ID.
        super(SBSDKProtocol.SBSDK_ON_TOOL);
        // Copies the given tool field by field so the message keeps its own instance; with no
        // tool, a default of zeros, black and white is used, so serializeContents always has a
        // tool to read.
        m_tool = (tool != null) ? new SBSDKProtocol.SBSDK_TOOL(tool.getPointerID(),
                tool.getToolType(),
                tool.getToolWidth(),
                tool.getToolColor(),
                tool.getToolFillColor()) : 
                    new SBSDKProtocol.SBSDK_TOOL(
                            0,
                            0,
                            0, 
                            Color.BLACK, 
                            Color.WHITE);

    }

    /** {@inheritDoc} */
    @Override
    protected void serializeContents(DataOutputStream stream) throws IOException {
        SBSDKProtocol.SBSDK_TOOL tool = getTool();
        stream.writeInt(tool.getPointerID());
        stream.writeInt(tool.getToolType());
        stream.writeInt(encodeAsBGR(tool.getToolColor()));
        stream.writeFloat(tool.getToolColor().getAlpha() / 255.0f);
        stream.writeInt(encodeAsBGR(tool.getToolFillColor()));
        stream.writeFloat(tool.getToolFillColor().getAlpha() / 255.0f);
        stream.writeInt(tool.getToolWidth());
    }

    /** {@inheritDoc} */
    @Override
    protected void deserializeContents(DataInputStream stream) throws IOException {
        int iPointerID = stream.readInt();
        int iToolType= stream.readInt();
        float[] pColorComponents = decodeRGBAColorComponents(stream.readInt());
        // The fourth slot from decodeRGBAColorComponents holds the int's top byte, which is
        // replaced here by the float alpha that follows it.
        pColorComponents[3] = stream.readFloat();
        float[] pFillColorComponents = decodeRGBAColorComponents(stream.readInt());
        pFillColorComponents[3] = stream.readFloat();
        int iToolWidth = stream.readInt();
        
        m_tool =  new SBSDKProtocol.SBSDK_TOOL(iPointerID,
                iToolType,
                iToolWidth,
                new Color(pColorComponents[0], pColorComponents[1], pColorComponents[2], pColorComponents[3]),
                new Color(pFillColorComponents[0], pFillColorComponents[1], pFillColorComponents[2], pFillColorComponents[3]));        
    }

    private static float[] decodeRGBAColorComponents(int iRGBAColorComponents) {
        float pRGBAColorComponents[] = new float[4];
        for (int i = 0; i < 4; i++) {
            // Takes the lowest byte first, so slot 0 gets red, 1 green, 2 blue and 3 the top byte;
            // for 0x0000FF00 the result is 0, 1, 0, 0.
            int iComponent = iRGBAColorComponents & 0x000000FF;
            float fComponent = ((float) iComponent) / 255.0f;
            pRGBAColorComponents[i] = fComponent;
            iRGBAColorComponents = iRGBAColorComponents >> 8;
        }

        return pRGBAColorComponents;
    }
    
    /**
     * Packs only the RGB channels; for pure red (255, 0, 0) the result is 0x000000FF, and alpha is
     * written separately.
     */
    private static int encodeAsBGR(Color color) {
        return (color.getBlue() & 0x000000FF) << 16 | (color.getGreen() & 0x000000FF) << 8 | (color.getRed() & 0x000000FF);
    }
}
