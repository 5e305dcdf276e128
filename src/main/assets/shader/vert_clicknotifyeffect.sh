uniform mat4 uMVPMatrix;
attribute vec3 aPosition;
attribute vec2 aTexCoor;
varying vec2 vTextureCoord;
uniform mat4 uMMatrix;
uniform float uRate;
uniform vec3 uCenter;
uniform float uSectionCount;
uniform float uSection[8];
uniform float uScallingArray[8];
uniform float uAlphaArray[8];
uniform float uColorArray[8];
uniform float uAlphaFlagArray[8];
uniform float uScallingFlagArray[8];
uniform float uColorFlagArray[8];
varying float vAlpha;
void main() {
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
    vTextureCoord = aTexCoor;
    vAlpha = 1.0;
}
