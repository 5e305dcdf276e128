uniform mat4 uMVPMatrix;
attribute vec3 aPosition;
attribute vec2 aTexCoor;
varying vec2 vTextureCoord;
attribute float aVPos;
uniform float uRate;
uniform float uAt[2];
uniform float uCellW;
uniform float uL;
uniform float uK;
uniform float uH;
uniform float uW;
void main() {
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
    vTextureCoord = aTexCoor;
}
